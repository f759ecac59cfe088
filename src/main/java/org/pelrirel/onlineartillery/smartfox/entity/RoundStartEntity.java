/*
 * Parses the start of a round: wind, whose turn it is, the local player's available tactics, the
 * running result map and optional helper arrow settings. Tactics are keyed by user id, and only
 * the local player's list is kept.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Map;

import org.pelrirel.onlineartillery.smartfox.UserVariables;

public class RoundStartEntity extends Entity {

	private static final String WIND_KEY = "wind";

	public static final String CURRENT_PLAYER_ID_KEY = "currentPlayerId";

	public static final String TACTICS_KEY = "tactics";

	public static final String RESULT_KEY = "result";

	public static final String SHOW_HELP_KEY = "showHelperArrow";

	public static final String POWER_KEY = "helperArrowPower";

	public static final String ANGLE_KEY = "helperArrowAngle";

	private int wind;

	private int currentPlayerId;

	private int[] tactics;

	private Map<String, Integer> result;
	
	private float helperArrowPower;

	private float helperArrowAngle;

	private boolean showHelperArrow;

	/**
	 * UserVariables must already hold the local id, because the tactics lookup uses its string
	 * form as the key.
	 */
	public RoundStartEntity(ISFSObject params) {
		wind = params.getInt(WIND_KEY);
		currentPlayerId = params.getInt(CURRENT_PLAYER_ID_KEY);
		int userId = UserVariables.getInstance().getId();
		ISFSObject tacticsObj = params.getSFSObject(TACTICS_KEY);
		tactics = parseIntArray(tacticsObj.getIntArray(String.valueOf(userId)));
		result = parseResult(params.getSFSObject(RESULT_KEY));
		// The helper arrow block depends only on the showHelperArrow key. When it is present,
		// power and angle are read too; when it is absent, all three keep their defaults of 0, 0
		// and false.
		if (params.containsKey(SHOW_HELP_KEY)) {
			helperArrowPower = params.getFloat(POWER_KEY);
			helperArrowAngle = params.getFloat(ANGLE_KEY);
			showHelperArrow = params.getBool(SHOW_HELP_KEY);
		}
	}
	
	public RoundStartEntity() {
	}

	public int getWind() {
		return wind;
	}

	public Map<String, Integer> getResult() {
		return result;
	}

	public int getCurrentPlayerId() {
		return currentPlayerId;
	}

	public int[] getTactics() {
		return tactics;
	}

	public float getHelperArrowPower() {
		return helperArrowPower;
	}

	public float getHelperArrowAngle() {
		return helperArrowAngle;
	}

	public boolean showHelperArrow() {
		return showHelperArrow;
	}

	public void setWind(int wind) {
		this.wind = wind;
	}

	public void setCurrentPlayerId(int currentPlayerId) {
		this.currentPlayerId = currentPlayerId;
	}

	public void setTactics(int[] tactics) {
		this.tactics = tactics;
	}

	public void setResult(Map<String, Integer> result) {
		this.result = result;
	}

}
