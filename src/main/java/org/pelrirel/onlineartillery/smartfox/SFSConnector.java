/*
 * Drives a SmartFox client through a chain of events: a successful connection triggers login with
 * the user's id, login joins the lobby room, and joining sends an auto-join extension request.
 * Extension responses become entities that go to the game state, except that a round start or game
 * end arriving after an enemy shot or disconnect is held in a queue until nextEntity releases it.
 * The handleDisconnect flag, set by connect and reconnect, lets a lost connection reach the game
 * state at most once and drops enemy-disconnect reports after the game has ended.
 */
package org.pelrirel.onlineartillery.smartfox;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.PriorityQueue;
import java.util.Queue;

import org.pelrirel.onlineartillery.ingame.GameState;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.Entity;
import org.pelrirel.onlineartillery.smartfox.entity.EntityFactory;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.util.PreferencesManager;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.util.ConfigData;

public class SFSConnector implements IServer, IEventListener {

	private static final String TAG = SFSConnector.class.getSimpleName();
	public static final String TEST_URL = "artillery-test.game.example";
	public static final String PROD_URL = "artillery.game.example";
	public static final String TONY_URL = "realm.game.example";
	public static final int PROD_PORT = 9933;
	public static final int TEST_PORT = 9933;
	public static final int TONY_PORT = 9939;
	private static final String ZONE = "Artillery";
	private static final String ROOM_LOBBY = "Lobby";
	private static final String EXTENSION_RESPONSE_CMD = "cmd";
	private static final String EXTENSION_RESPONSE_PARAMS = "params";
	private static final String ROOM_JOIN_PING = "playerNetworkStatus";
	private static final String ROOM_JOIN_DB_ID = "db_id";
	private static final String TOURNAMENT_ID_KEY = "tournamentId";
	private static final boolean DEBUG = false;
	private static final boolean LOG = false;
	private GameState gameState;
	private SmartFox smartFox;
	private String url;
	private int port;
	/**
	 * Holds round start or game end entities deferred while delay is set; nextEntity takes them
	 * out one at a time.
	 */
	private Queue<Entity> queue;
	/**
	 * Set after an enemy shot or disconnect, or by delay(); the next round start or game end is
	 * then queued instead of applied.
	 */
	private boolean delay;
	/**
	 * While true, a lost connection is reported once to the game state and enemy-disconnect
	 * responses are passed on.
	 */
	private boolean handleDisconnect;

	public SFSConnector() {
		smartFox = new SmartFox(DEBUG);
		smartFox.addEventListener("connection", this);
		smartFox.addEventListener("connectionLost", this);
		smartFox.addEventListener("login", this);
		smartFox.addEventListener("roomJoin", this);
		smartFox.addEventListener("extensionResponse", this);

		queue = new PriorityQueue<Entity>(5);
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Host and port are read from preferences, with the production constants as defaults.
		url = prefs.getString("smart_fox_production_url", PROD_URL);
		port = prefs.getInteger("smart_fox_port", PROD_PORT);
	}

	private ConfigData getConnectionConfig() {
		ConfigData config = new ConfigData();
		config.setHost(url);
		config.setPort(port);
		config.setZone(ZONE);

		return config;
	}

	@Override
	public void connect() {
		gameState = GameState.createNew();
		queue.clear();
		// Arms reporting of a lost connection to the game state, before connecting, since a
		// refused connection is reported at once.
		handleDisconnect = true;
		smartFox.connect(getConnectionConfig());
	}
	
	@Override
	public void reconnect() {
		// Unlike connect, this keeps the existing game state so the match goes on with it; only
		// entities still queued are dropped.
		queue.clear();
		handleDisconnect = true;
		smartFox.connect(getConnectionConfig());
	}

	@Override
	public void disconnect() {
		smartFox.disconnect();
		handleDisconnect = false;
	}

	@Override
	public void sendRequest(SFSRequest command, SFSObject params) {
		smartFox.send(new ExtensionRequest(command.value(), params));
	}

	@Override
	public void dispatch(BaseEvent event) throws SFSException {
		final String eventType = event.getType();

		switch (eventType) {
		case "connection":
			// A refused connection is treated like a lost one, so the game state hears of it.
			if (!Boolean.TRUE.equals(event.getArguments().get("success"))) {
				handleConnectionLost();
				break;
			}
			// Logs in with the user's numeric id as the name and an empty password.
			smartFox.send(new LoginRequest(String.valueOf(UserVariables
					.getInstance().getId()), "", ZONE));
			break;

		case "login":
			smartFox.send(new JoinRoomRequest(ROOM_LOBBY));
			break;

		case "roomJoin":
			handleAutoJoin();
			break;

		case "extensionResponse":
			handleExtensionResponse(event);
			break;

		case "connectionLost":
			handleConnectionLost();
			break;

		default:
			break;
		}
	}

	private void handleAutoJoin() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		SFSObject params = SFSObject.newInstance();
		params.putInt(ROOM_JOIN_DB_ID, UserVariables.getInstance().getId());
		// Network status defaults to 0; the tournament id is sent only when the stored value is
		// non-zero.
		int status = prefs.getInteger("my_network_status", 0);
		params.putInt(ROOM_JOIN_PING, status);
		int tournamentId = prefs.getInteger(TOURNAMENT_ID_KEY, 0);
		if (tournamentId != 0) {
			params.putInt(TOURNAMENT_ID_KEY, tournamentId);
		}
		sendRequest(SFSRequest.AUTO_JOIN_REQUEST, params);
	}

	private void handleExtensionResponse(BaseEvent event) {
		final String cmd = event.getArguments().get(EXTENSION_RESPONSE_CMD)
				.toString();

		ISFSObject resObj = (ISFSObject) event.getArguments().get(
				EXTENSION_RESPONSE_PARAMS);

		Entity entity = EntityFactory.getEntity(cmd, resObj);

		// Once the game has ended, a later disconnect must not reach the game state.
		if (entity instanceof GameEndEntity) {
			handleDisconnect = false;
		} else if (entity instanceof EnemyDisconnectEntity) {
			if (!handleDisconnect) {
				return;
			}
		}

		// While delayed, round start and game end are queued until nextEntity() is called
		if (entity instanceof EnemyShootEntity || entity instanceof EnemyDisconnectEntity) {
			delay = true;
			gameState.updateGameState(cmd, entity);
		} else if ((entity instanceof RoundStartEntity || entity instanceof GameEndEntity) && delay) {
			// The command is stored on the entity because nextEntity replays it later without the
			// event.
			entity.setCmd(cmd);
			queue.add(entity);
			// Clearing delay means only one entity is held per delay; a second round start after
			// it would be applied at once.
			delay = false;
		} else {
			gameState.updateGameState(cmd, entity);
		}
	}
	
	private void handleConnectionLost() {
		// Clearing the flag first means a second failure event cannot call onDisconnect again
		// until connect or reconnect sets it.
		if (handleDisconnect) {
			handleDisconnect = false;
			gameState.onDisconnect();
		}
	}

	@Override
	public void nextEntity() {
		// Releases at most one held entity, then clears delay so later responses are applied
		// directly. Example: an enemy shot arrives and sets delay, a round start arrives and is
		// queued, and this call then applies the round start.
		if (!queue.isEmpty()) {
			Entity entity = queue.poll();
			gameState.updateGameState(entity.getCmd(), entity);
		}
		delay = false;
	}

	@Override
	public void delay() {
		delay = true;
	}
}
