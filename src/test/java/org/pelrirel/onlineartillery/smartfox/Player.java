/*
 * Drives one SFSConnector the way the game screen does and turns each game-state callback into a
 * short line of text on a queue. Tests read these lines in arrival order with next(), or use
 * quiet() to check that nothing arrives. The constructor writes the server address, port and
 * tournament id into PreferencesManager and creates UserVariables before it builds and connects
 * the connector, then makes itself the listener of the GameState instance. shoot() and land()
 * stand for the player's own moves, and close() undoes the setup.
 */
package org.pelrirel.onlineartillery.smartfox;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.TimeUtils;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.pelrirel.onlineartillery.ingame.GameState;
import org.pelrirel.onlineartillery.ingame.OnGameStateChanged;
import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PingEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/**
 * One SFSConnector set up as GameScreen sets it up, on its own headless application (natives off),
 * with what its game state reports written down as text.
 */
public class Player implements OnGameStateChanged {

	/**
	 * Filled by the callbacks below on whichever thread delivers them, and drained by next() and
	 * quiet(); the queue is unbounded, so add() never blocks or drops a line.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private final HeadlessApplication app;
	private final SFSConnector connector;

	public Player(int id, int port, int tournamentId) {
		// Set before the HeadlessApplication is built, since building it is what would otherwise
		// load the native libraries.
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
		PreferencesManager prefs = PreferencesManager.getInstance();
		prefs.putString("smart_fox_production_url", "127.0.0.1");
		prefs.putInteger("smart_fox_port", port);
		prefs.putInteger("tournamentId", tournamentId);
		// The display name is derived from the id, so id 42 becomes "Player 42".
		UserVariables.createNewInstance(id, "Player " + id);
		connector = new SFSConnector();
		connector.connect();
		GameState.getInstance().setStateListener(this);
	}

	/** A shot request as TrajectoryAction sends it. */
	public static SFSObject shot(int hit) {
		SFSObject params = new SFSObject();
		// Only the hit value varies between calls; power, angle and points are fixed, and the send
		// time is the current clock in milliseconds.
		params.putFloat("power", 1.5f);
		params.putFloat("angle", 45f);
		params.putInt("hit", hit);
		params.putInt("pointsCalculated", 800);
		params.putLong("playerNetworkStatus", 1);
		params.putLong("requestSentOn", TimeUtils.millis());
		return params;
	}

	/** Fires as GameScreen does: the TrajectoryAction holds what comes next, then sends the shot. */
	public void shoot(int hit) {
		connector.delay();
		connector.sendRequest(SFSRequest.SHOOT_REQUEST, shot(hit));
	}

	/** The end of a shot's flight. */
	public void land() {
		connector.nextEntity();
	}

	/**
	 * Waits up to ten seconds and returns null on timeout, so an assertEquals on a missing event
	 * fails instead of hanging the test.
	 */
	public String next() throws InterruptedException {
		return events.poll(10, TimeUnit.SECONDS);
	}

	/** What arrives within half a second; null if nothing. */
	public String quiet() throws InterruptedException {
		return events.poll(500, TimeUnit.MILLISECONDS);
	}

	public void close() {
		// Disconnects first, then removes the three keys the constructor wrote, and only then
		// exits the application.
		connector.disconnect();
		PreferencesManager prefs = PreferencesManager.getInstance();
		prefs.remove("smart_fox_production_url");
		prefs.remove("smart_fox_port");
		prefs.remove("tournamentId");
		app.exit();
	}

	@Override
	public void onGameStart(GameStartedEntity e) {
		events.add("gameStart " + e.getCurrentPlayerId() + " vs " + e.getEnemyPlayerId());
	}

	@Override
	public void onRoundStart(RoundStartEntity e) {
		// The result map is copied into a TreeMap so its entries print sorted by key, which gives
		// stable text such as "roundStart 42 {41=1, 42=0}".
		events.add("roundStart " + e.getCurrentPlayerId() + " " + new TreeMap<String, Integer>(e.getResult()));
	}

	@Override
	public void onEnemyShoot(EnemyShootEntity e) {
		events.add("enemyShoot");
	}

	@Override
	public void onEnemyUseTactic(EnemyUseTacticEntity e) {
		events.add("enemyUseTactic");
	}

	@Override
	public void onCancelTactic() {
		events.add("cancelTactic");
	}

	@Override
	public void openChangeTactics(TacticsListEntity e) {
		events.add("changeTactics");
	}

	@Override
	public void onEnemyDisconnect(EnemyDisconnectEntity e) {
		events.add("enemyDisconnect");
	}

	@Override
	public void onGameEnd(GameEndEntity e) {
		// The winner id comes first, then "won" or "lost" from this player's own stats, so both
		// players of one game report the same id with opposite words.
		events.add("gameEnd " + e.getWinnerId() + (e.getMyStats().isWinner() ? " won" : " lost"));
	}

	@Override
	public void enemyMessage(EmoticonEntity e) {
		events.add("emote");
	}

	@Override
	public void onDisconnect() {
		events.add("disconnect");
	}

	@Override
	public void onPingChanged(PingEntity e) {
		events.add("ping");
	}
}
