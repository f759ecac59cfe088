/*
 * Maps a server response command name to the entity class that parses its parameters. Each listed
 * command builds its entity from the params object, except the disconnect command, which ignores
 * them.
 */
package org.pelrirel.onlineartillery.smartfox.entity;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class EntityFactory {

	public static final String CMD_GAME_STARTED = "gameStartedResponse";

	public static final String CMD_ROUND_START = "roundStartResponse";

	public static final String CMD_ENEMY_SHOOT = "enemyShootResponse";

	public static final String CMD_ENEMY_USE_TACTIC = "enemyUseTacticResponse";

	public static final String CMD_OPEN_CHANGE_TACTIC = "getAllAvailableTacticsResponse";

	public static final String CMD_CANCEL_TACTIC = "cancelTacticResponse";

	public static final String CMD_GAME_END = "gameEndResponse";

	public static final String CMD_USER_DISCONNECTED = "userDisconnectResponse";
	
	public static final String CMD_PLAYER_PING = "currentPlayerPingResponse";

	public static final String CMD_EMOTICON = "emoteResponse";

	/**
	 * Returns null for any command without a case, so callers must check the result.
	 * CMD_CANCEL_TACTIC has a constant but no case, so it also yields null. The command name is
	 * not stored on the entity here; setCmd is left to the caller.
	 */
	public static Entity getEntity(String cmd, ISFSObject params) {
		Entity entity = null;
		switch (cmd) {
		case CMD_GAME_STARTED:
			entity = new GameStartedEntity(params);
			break;
		case CMD_ROUND_START:
			entity = new RoundStartEntity(params);
			break;
		case CMD_ENEMY_SHOOT:
			entity = new EnemyShootEntity(params);
			break;
		case CMD_ENEMY_USE_TACTIC:
			entity = new EnemyUseTacticEntity(params);
			break;
		case CMD_OPEN_CHANGE_TACTIC:
			entity = new TacticsListEntity(params);
			break;
		case CMD_GAME_END:
			entity = new GameEndEntity(params);
			break;
		case CMD_USER_DISCONNECTED:
			entity = new EnemyDisconnectEntity();
			break;
		case CMD_PLAYER_PING:
			entity = new PingEntity(params);
			break;
		case CMD_EMOTICON:
			entity = new EmoticonEntity(params);
			break;
		default:
			break;
		}
		return entity;
	}
}
