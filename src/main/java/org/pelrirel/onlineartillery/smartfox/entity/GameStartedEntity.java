/*
 * Parses the game start message: whose turn it is, the opponent's id, map settings, wind, a
 * PlayerEntity for each side and the local player's ammo. Per-player maps in the message are keyed
 * by user id strings. The local id comes from UserVariables.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Set;

import org.pelrirel.onlineartillery.smartfox.UserVariables;

public class GameStartedEntity extends Entity {

	private int currentPlayerId;

	private int enemyPlayerId;

	private int mapNumber;

	private int terrainType;

	private int dayType;

	private int wind;

	private PlayerEntity playerModel;

	private PlayerEntity enemyPlayerModel;

	private int ammo;

	public GameStartedEntity(ISFSObject params) {
		currentPlayerId = params.getInt("currentPlayerId");
		ISFSObject players = params.getSFSObject("players");
		Set<String> keySet = players.getKeys();
		int userId = UserVariables.getInstance().getId();
		// The opponent is the first key in players whose numeric value differs from the local id;
		// if none differs, enemyPlayerId stays 0. Every key checked must parse as an int, or
		// Integer.parseInt throws NumberFormatException.
		for (String id : keySet) {
			if (Integer.parseInt(id) != userId) {
				enemyPlayerId = Integer.parseInt(id);
				break;
			}
		}
		mapNumber = params.getInt("mapNumber");
		terrainType = params.getInt("terrainType");
		dayType = params.getInt("dayType");
		wind = params.getInt("wind");
		// Both players are built from the whole params object, because PlayerEntity looks up
		// top-level maps such as wins and points by id. The cast requires params to actually be an
		// SFSObject.
		playerModel = new PlayerEntity((SFSObject) params, userId);
		enemyPlayerModel = new PlayerEntity((SFSObject) params, enemyPlayerId);
		// Ammo is a map keyed by user id; only the local player's count is kept.
		ammo = params.getSFSObject("ammo").getInt(
				String.valueOf(UserVariables.getInstance().getId()));

	}

	public GameStartedEntity() {
	}

	public int getCurrentPlayerId() {
		return currentPlayerId;
	}

	public int getEnemyPlayerId() {
		return enemyPlayerId;
	}

	public int getMapNumber() {
		return mapNumber;
	}

	public int getTerrainType() {
		return terrainType;
	}

	public int getDayType() {
		return dayType;
	}

	public int getWind() {
		return wind;
	}

	public int getAmmo() {
		return ammo;
	}

	public PlayerEntity getPlayerModel() {
		return playerModel;
	}

	public PlayerEntity getEnemyPlayerModel() {
		return enemyPlayerModel;
	}

	public void setCurrentPlayerId(int currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
	}

	public void setEnemyPlayerId(int enemyPlayerId) {
		this.enemyPlayerId = enemyPlayerId;
	}

	public void setMapNumber(int mapNumber) {
		this.mapNumber = mapNumber;
	}

	public void setTerrainType(int terrainType) {
		this.terrainType = terrainType;
	}

	public void setDayType(int dayType) {
		this.dayType = dayType;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}

	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	public void setPlayerModel(PlayerEntity playerModel) {
		this.playerModel = playerModel;
	}

	public void setEnemyPlayerModel(PlayerEntity enemyPlayerModel) {
		this.enemyPlayerModel = enemyPlayerModel;
	}

}
