/*
 * Gathers one player's profile from a message where each field is its own object mapping user id
 * strings to values, for example wins as {"12": 5, "34": 3}. The constructor reads the same id
 * from each of these maps, so one message can yield a PlayerEntity per player. Medals are
 * optional; every other map is read unconditionally.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

public class PlayerEntity extends Entity {

	/**
	 * Kept as a string because it is used directly as the key into each per-player map.
	 */
	private String id;

	private int wins;

	private int points;

	private int divisionType;

	private int divisionStage;

	private String partnerId;

	private String name;

	private int[] lastGamesProgress;

	private int[] tactics;

	private int networkStatus;

	private Medals medals;

	private int castleId;
	
	private String avatarUrl;

	public static final String WIN_KEY = "wins";

	public static final String POINT_KEY = "points";

	/**
	 * These differ from GameEndEntity's key names: divisionTypes and leagueStages feed
	 * divisionType and divisionStage here.
	 */
	public static final String DIVISION_TYPE_KEY = "divisionTypes";

	public static final String LEAGUE_STAGE_KEY = "leagueStages";

	public static final String GOOGLE_ID_KEY = "gcIds";

	public static final String PLAYER_KEY = "players";

	public static final String LAST_GAMES_KEY = "lastGamesProgress";

	public static final String TACTICS_KEY = "tactics";

	public static final String NETWORK_STATUS_KEY = "playerNetworkStatus";

	public static final String MEDALS_KEY = "medals";

	public static final String MEDALS_COUNT_KEY = "count";

	public static final String MEDALS_TYPE_KEY = "type";
	
	public static final String CASTLE_ID_KEY = "castleId";

	public static final String AVATAR_URL_KEY = "avatars";
	
	/**
	 * Converts playerId to a string first and uses it for every lookup; id 12 reads key "12" from
	 * wins, points, divisionTypes and the rest.
	 */
	public PlayerEntity(SFSObject playersObject, int playerId) {
		id = String.valueOf(playerId);
		wins = playersObject.getSFSObject(WIN_KEY).getInt(id);
		points = playersObject.getSFSObject(POINT_KEY).getInt(id);
		divisionType = playersObject.getSFSObject(DIVISION_TYPE_KEY).getInt(id);
		divisionStage = playersObject.getSFSObject(LEAGUE_STAGE_KEY).getInt(id);
		partnerId = playersObject.getSFSObject(GOOGLE_ID_KEY).getUtfString(id);
		name = playersObject.getSFSObject(PLAYER_KEY).getUtfString(id);
		// Progress and tactics are copied into plain int arrays by parseIntArray, keeping the
		// order the server sent.
		lastGamesProgress = parseIntArray(playersObject.getSFSObject(
				LAST_GAMES_KEY).getIntArray(id));
		tactics = parseIntArray(playersObject.getSFSObject(TACTICS_KEY)
				.getIntArray(id));
		networkStatus = playersObject.getSFSObject(NETWORK_STATUS_KEY).getInt(
				id);
		castleId = playersObject.getSFSObject(CASTLE_ID_KEY).getInt(id);
		avatarUrl = playersObject.getSFSObject(AVATAR_URL_KEY).getUtfString(id);
		// Without the medals key the field stays null and getMedals returns null.
		if (playersObject.containsKey(MEDALS_KEY)) {
			medals = new Medals(playersObject.getSFSObject(MEDALS_KEY)
					.getSFSObject(id));
		}
	}
	
	public PlayerEntity() {
	}

	public int getWins() {
		return wins;
	}

	public int getPoints() {
		return points;
	}

	public int getDivisionType() {
		return divisionType;
	}

	public int getDivisionStage() {
		return divisionStage;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getName() {
		return name;
	}

	public int[] getLastGamesProgress() {
		return lastGamesProgress;
	}

	public String getId() {
		return id;
	}

	public int[] getTactics() {
		return tactics;
	}

	public int getNetworkStatus() {
		return networkStatus;
	}

	public Medals getMedals() {
		return medals;
	}

	public int getCastleId() {
		return castleId;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setDivisionType(int divisionType) {
		this.divisionType = divisionType;
	}

	public void setDivisionStage(int divisionStage) {
		this.divisionStage = divisionStage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLastGamesProgress(int[] lastGamesProgress) {
		this.lastGamesProgress = lastGamesProgress;
	}

	public void setTactics(int[] tactics) {
		this.tactics = tactics;
	}

	public void setMedals(Medals medals) {
		this.medals = medals;
	}

	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public void setCastleId(int castleId) {
		this.castleId = castleId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarURL) {
		this.avatarUrl = avatarURL;
	}

	/**
	 * Stores the string form of the int, matching how the constructor keys its lookups.
	 */
	public void setId(int id) {
		this.id = String.valueOf(id);
	}

	/**
	 * Non-static inner class, so it needs an enclosing PlayerEntity.
	 */
	public class Medals {
		int count;
		int type;

		/**
		 * A null object or a missing count or type key leaves that value at 0. Partial medal data
		 * therefore still yields a Medals with zeros in the gaps.
		 */
		public Medals(ISFSObject medals) {
			if (medals != null) {
				if (medals.containsKey(MEDALS_COUNT_KEY)) {
					count = medals.getInt(MEDALS_COUNT_KEY);
				}
				if (medals.containsKey(MEDALS_TYPE_KEY)) {
					type = medals.getInt(MEDALS_TYPE_KEY);
				}
			}
		}

		public int getType() {
			return type;
		}

		public int getCount() {
			return count;
		}
	}

}
