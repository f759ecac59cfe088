/*
 * Exercises InGameServer, in online and tutorial mode, and checks the calls it makes on the game
 * state's listener, in order. The listener is a dynamic proxy that queues each call's method name
 * and first argument, and next takes one with a 15 s timeout and checks the name, so each test
 * reads the match as a sequence of callbacks. Some callbacks wait until the test calls
 * InGameServer.nextEntity, as when a dialog closes. Where balances matter, a GameServerStandIn
 * joined to the match server by StandInServers holds the account, and diamonds, gold, ammo and
 * packs are read back through getMainMenuData.
 */
package org.pelrirel.onlineartillery.smartfox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.onlineartillery.StandInRequests.send;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.AmmoResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.NoAmmoLeftResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ProfileResponse;
import org.pelrirel.onlineartillery.ingame.GameState;
import org.pelrirel.onlineartillery.ingame.OnGameStateChanged;
import org.pelrirel.onlineartillery.ingame.tactics.ATactic;
import org.pelrirel.onlineartillery.ingame.tactics.Tactic;
import org.pelrirel.onlineartillery.ingame.tactics.TacticFactory;
import org.pelrirel.onlineartillery.screens.GameScreen;
import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.standin.MatchServerStandIn;
import org.pelrirel.onlineartillery.standin.StandInServers;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/**
 * The match jobs below the game screen: InGameServer connected as GameScreen connects it, with a
 * listener on the game state that notes each call as {method, entity}.
 */
public class MatchJobsTest {

	private static HeadlessApplication app;
	private static PreferencesManager prefs;
	/**
	 * An instance field, so each test starts with an empty queue.
	 */
	private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
	private final OnGameStateChanged listener = (OnGameStateChanged) Proxy.newProxyInstance(
			OnGameStateChanged.class.getClassLoader(), new Class<?>[] {OnGameStateChanged.class},
			(proxy, method, args) -> {
				// Methods without arguments are recorded with a null entity, which is what
				// onCancelTactic and onDisconnect are checked against.
				events.add(new Object[] {method.getName(), args == null ? null : args[0]});
				// The null return is the result every listener call gets.
				return null;
			});
	/**
	 * Both stay null in tests that start no such server, which is why stopMatch checks them.
	 */
	private MatchServerStandIn match;
	private GameServerStandIn game;

	@BeforeClass
	public static void start() {
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
		prefs = PreferencesManager.getInstance();
	}

	@AfterClass
	public static void stop() {
		// Clears every key these tests write, including the match server address and port that
		// online sets.
		for (String key : new String[] {"php_production_url", "cookie", "smart_fox_production_url", "smart_fox_port"}) {
			prefs.remove(key);
		}
		app.exit();
	}

	@After
	public void stopMatch() {
		if (match != null) {
			// Disconnects the client before stopping the server it is connected to.
			InGameServer.disconnect();
			match.stop();
		}
		if (game != null) {
			game.stop();
		}
	}

	/** The stand-ins joined as StandInServers joins them, with account 71 signed in. */
	private void servers() throws Exception {
		game = GameServerStandIn.start(0);
		match = MatchServerStandIn.start(0);
		// Joins the two servers before the account is made, so the match can credit the same
		// account.
		StandInServers.join(game, match);
		prefs.putString("php_production_url", game.getUrl());
		// Without a cookie, the initAction with accounts_id 71 starts the session for account 71,
		// the id that online and the tutorial credit test connect as.
		prefs.remove("cookie");
		send("POST", "initAction", params("accounts_id", "71"), "versionToUpdate={}");
	}

	@SuppressWarnings("unchecked")
	private <T> T next(String method) throws InterruptedException {
		Object[] event = events.poll(15, TimeUnit.SECONDS);
		// A timeout leaves event null, and the assertion message then names the callback that
		// never came.
		assertNotNull(method, event);
		assertEquals(method, event[0]);
		// Unchecked: the caller's assignment chooses the entity type, and a wrong one fails there
		// with ClassCastException.
		return (T) event[1];
	}

	private void connect(boolean tutorial, int id) {
		// The current user must be set before connect. The listener goes on only after connect
		// returns, and the last test shows a refused connection is still reported to it.
		UserVariables.createNewInstance(id, "Player " + id);
		InGameServer.connect(tutorial);
		GameState.getInstance().setStateListener(listener);
	}

	/** Connects online against a bare opponent. */
	private Peer online(int port) throws Exception {
		// connect reads the match server's address and port from these keys when not in tutorial
		// mode.
		prefs.putString("smart_fox_production_url", "127.0.0.1");
		prefs.putInteger("smart_fox_port", port);
		// The rival joins first as 72, so player 71's game start names 72 as the enemy.
		Peer rival = new Peer(72, port, 0);
		connect(false, 71);
		assertEquals(72, ((GameStartedEntity) next("onGameStart")).getEnemyPlayerId());
		return rival;
	}

	// ---------------------------------------------------------------- tutorial

	@Test
	public void tutorialPlaysItsScriptToTheWinAndLogsItsStartAndEnd() throws Exception {
		final BlockingQueue<String> logged = new LinkedBlockingQueue<String>();
		// A small HTTP server on loopback at any free port, with a backlog of 50, which records
		// the requests the tutorial logs.
		final ServerSocket http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Serves one request per connection until the socket is closed. accept then throws,
			// and the thread returns.
			while (true) {
				try (Socket client = http.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
					// Only the request line is kept; the headers are read past and any body is
					// ignored.
					String request = in.readLine();
					logged.add(request);
					for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
						// skipped
					}
					// Echoes the query's action as the reply. For example, "GET
					// /dispatcher.php?action=logTutorialStart&x=1 HTTP/1.1" gives
					// {"action":"logTutorialStart"}. With a greedy match, the last action= in the
					// line wins.
					String body = "{\"action\":\"" + request.replaceAll(".*action=(\\w+).*", "$1") + "\"}";
					// body.length() serves as the byte count because the body is ASCII.
					client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
							.getBytes("UTF-8"));
				} catch (Exception e) {
					return;
				}
			}
		}).start();
		prefs.putString("php_production_url", "http://127.0.0.1:" + http.getLocalPort() + "/dispatcher.php");
		try {
			connect(true, 61);
			// The start is logged before onGameStart arrives.
			assertTrue(logged.poll(10, TimeUnit.SECONDS).contains("action=logTutorialStart"));
			GameStartedEntity start = next("onGameStart");
			assertEquals(61, start.getCurrentPlayerId());
			// The tutorial has no real opponent, so the enemy id is -1.
			assertEquals(-1, start.getEnemyPlayerId());

			InGameServer.sendRequest(SFSRequest.SHOOT_REQUEST, Player.shot(1));
			// Nothing arrives until nextEntity lets the next entity through.
			assertNull("held until the shot lands", events.poll(300, TimeUnit.MILLISECONDS));
			InGameServer.nextEntity();
			assertEquals(-1, ((RoundStartEntity) next("onRoundStart")).getCurrentPlayerId());
			// The guide fortifies after one hit and, while behind, aims to hit.
			assertEquals(Tactic.SIDE_FORTIFY.id(), ((EnemyUseTacticEntity) next("onEnemyUseTactic")).getTacticId());
			EnemyShootEntity shot = next("onEnemyShoot");
			assertTrue(shot.getAngle() == 130 || shot.getAngle() == 158);
			SFSObject missed = new SFSObject();
			missed.putInt("hit", 0);
			// Reports that the guide's shot missed, which moves the round back to player 61.
			InGameServer.sendRequest(SFSRequest.ENEMY_SHOOT_REQUEST, missed);
			InGameServer.nextEntity();
			RoundStartEntity mine = next("onRoundStart");
			assertEquals(61, mine.getCurrentPlayerId());
			assertEquals(Tactic.LASER_AMMO.id(), mine.getTactics()[0]);

			InGameServer.sendRequest(SFSRequest.SHOOT_REQUEST, Player.shot(2));
			String end = logged.poll(10, TimeUnit.SECONDS);
			// The end log carries every one of these values.
			for (String part : new String[] {"action=logTutorialEnd", "hits=3", "finished=1", "shots=2", "rounds=3"}) {
				assertTrue(end, end.contains(part));
			}
			InGameServer.nextEntity();
			GameEndEntity won = next("onGameEnd");
			assertEquals(61, won.getWinnerId());
			assertEquals(3, won.getRewards().size);
			assertEquals(8, won.getRewards().get(1).getCount());
			InGameServer.nextEntity();
			assertNull("the end is given once", events.poll(300, TimeUnit.MILLISECONDS));
		} finally {
			// Closing the socket makes accept throw, which ends the serving thread.
			http.close();
		}
	}

	@Test
	public void aFinishedTutorialCreditsWhatItsGameOverShows() throws Exception {
		servers();
		MainMenuDataResponse.Data before = menu();
		connect(true, 71);
		InGameServer.sendRequest(SFSRequest.SHOOT_REQUEST, Player.shot(3));
		// The credit arrives asynchronously, so this polls up to 50 times, 100 ms apart, until the
		// pack count changes.
		for (int tries = 0; tries < 50 && menu().getPacksCount() == before.getPacksCount(); tries++) {
			Thread.sleep(100);
		}
		assertEquals(before.getPacksCount() + 1, menu().getPacksCount());
		// The 8 ammo credited matches the second reward's count in the tutorial's game end.
		assertEquals(before.getAmmo() + 8, menu().getAmmo());
	}

	// ---------------------------------------------------------------- in the match

	@Test
	public void tacticsCancelChangeAndEmotesReachTheOtherPlayer() throws Exception {
		servers();
		// Read before the match, to check the paid change of tactics against it.
		int diamonds = menu().getDiamonds();
		Peer rival = online(match.getPort());
		SFSObject use = new SFSObject();
		use.putInt("tacticId", Tactic.BIG_AMMO.id());
		rival.send("useTacticRequest", use);
		assertEquals(Tactic.BIG_AMMO.id(), ((EnemyUseTacticEntity) next("onEnemyUseTactic")).getTacticId());
		// A cancel goes to both, since the canceller undoes its tactic only on the reply.
		rival.send("cancelTacticRequest", null);
		assertNull(next("onCancelTactic"));
		// The canceller also gets its own reply.
		rival.await("cancelTacticResponse");
		SFSObject emote = new SFSObject();
		emote.putInt("emoteId", 4);
		emote.putInt("senderId", 72);
		rival.send("emoteRequest", emote);
		EmoticonEntity seen = next("enemyMessage");
		assertEquals(4, seen.getEmoteId());
		assertEquals(72, seen.getSenderId());

		SFSObject list = new SFSObject();
		list.putUtfString("getAllAvaibleTactics", "");
		InGameServer.sendRequest(SFSRequest.CHANGE_TACTIC_REQUEST, list);
		TacticsListEntity offered = next("openChangeTactics");
		// The tactic list reports the same diamonds as the menu.
		assertEquals(diamonds, offered.getAvailableDiamonds());
		// Index 1 is expected to be a tactic that costs diamonds.
		TacticsListEntity.TacticEntity paid = offered.getTactics().get(1);
		assertTrue(paid.getDiamondPrice() > 0);
		SFSObject chosen = new SFSObject();
		chosen.putInt("chosenTacticId", paid.getId());
		InGameServer.sendRequest(SFSRequest.CHANGE_TACTIC_REQUEST, chosen);
		assertEquals(paid.getId(), (int) rival.await("enemyUseTacticResponse").getInt("tacticId"));
		// Choosing it shows the tactic to the rival and takes its price from the account.
		assertEquals(diamonds - paid.getDiamondPrice(), menu().getDiamonds());
	}

	@Test
	public void aLostMatchIsCountedAndItsGameOverOffersTheLosersRewardForTheVideo() throws Exception {
		servers();
		Peer rival = online(match.getPort());
		rival.send("shootRequest", Player.shot(3));
		// The rival's shot ends the match, but onGameEnd waits until nextEntity.
		assertNotNull(next("onEnemyShoot"));
		InGameServer.nextEntity();
		GameEndEntity lost = next("onGameEnd");
		assertTrue(lost.canWatchVideo());
		ProfileResponse profile = send("GET", "getProfile", null, null);
		// The loss is recorded as -1 in the last of the five recent games.
		assertEquals(-1, profile.getLastFiveGames()[4]);

		int gold = gold();
		GameEndEntity.RewardEntity prize = lost.getRewards().get(0);
		// As the game-over's video reward sends it for the loser.
		HttpService.sendRequestNoResponse("POST", "giveEndGameRewards", params("method", "endGameRewardForLoser"),
				"rewards=[{\"type\":" + prize.getType() + ",\"count\":" + prize.getCount() + "}]");
		// sendRequestNoResponse gives nothing to wait on, so this polls the gold for up to about 5
		// s.
		for (int tries = 0; tries < 50 && gold() == gold; tries++) {
			Thread.sleep(100);
		}
		assertEquals(gold + prize.getCount(), gold());
	}

	@Test
	public void aNextTurnTacticStartsNextRoundEndsTheRoundAfterAndCancelRemovesIt() throws Exception {
		// The tactic removes itself from GameScreen.instance's activeTactics, so an empty Array is
		// put there by reflection.
		GameScreen.instance = new GameScreen();
		Field active = GameScreen.class.getDeclaredField("activeTactics");
		active.setAccessible(true);
		Array<ATactic> tactics = new Array<ATactic>();
		active.set(GameScreen.instance, tactics);
		ATactic wind = TacticFactory.getTactic(Tactic.ADD_ENEMY_WIND, false);
		assertEquals(Tactic.ADD_ENEMY_WIND, wind.getTactic());
		// It does not end on the round it starts in, only on the next one.
		assertFalse(wind.nextRound(true));
		assertTrue(wind.nextRound(false));
		tactics.add(wind);
		// Cancelling removes it from the active list.
		wind.cancel();
		assertEquals(0, tactics.size);
		// Resets the static instance, so later tests do not see this screen.
		GameScreen.instance = null;
	}

	@Test
	public void noAmmoOfferIsBoughtWithDiamondsAndTheWinnersRewardsAreDoubled() throws Exception {
		// A local server, not the field, so stopMatch leaves it alone; the finally block stops it.
		GameServerStandIn server = GameServerStandIn.start(0);
		prefs.putString("php_production_url", server.getUrl());
		prefs.remove("cookie");
		try {
			send("POST", "initAction", null, "versionToUpdate={}");
			int ammo = ((AmmoResponse) send("GET", "getAmmo", null, null)).getAmmo();
			NoAmmoLeftResponse offer = send("GET", "shopAction", params("method", "getNoAmmoLeftOffer"), null);
			// This offer is paid in diamonds, not money, and purchaseItem is sent with isInGame 1.
			assertFalse(offer.isBuyWithMoney());
			send("GET", "shopAction", params("method", "purchaseItem", "itemId", String.valueOf(offer.getItemId()),
					"isInGame", "1"), null);
			// Buying adds the offer's count to the ammo.
			assertEquals(ammo + offer.getCount(), ((AmmoResponse) send("GET", "getAmmo", null, null)).getAmmo());

			int gold = gold();
			// As the game-over's video reward sends it.
			HttpService.sendRequestNoResponse("POST", "giveEndGameRewards", params("method", "doubleEndGameReward"),
					"rewards=[{\"type\":500,\"count\":30}]");
			// The doubled reward of 30 gold is sent without a reply, so this polls the balance as
			// above.
			for (int tries = 0; tries < 50 && gold() == gold; tries++) {
				Thread.sleep(100);
			}
			assertEquals(gold + 30, gold());
		} finally {
			server.stop();
		}
	}

	private static int gold() throws Exception {
		return menu().getGold();
	}

	private static MainMenuDataResponse.Data menu() throws Exception {
		return ((MainMenuDataResponse) send("GET", "getMainMenuData", params("requestSentOn", "0"), null)).getData();
	}

	/**
	 * Pairs as in MenuJobsTest's get: an even count is needed, and a repeated key keeps its last
	 * value.
	 */
	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}


	// ---------------------------------------------------------------- leaving

	@Test
	public void theOtherPlayersLeavingWinsAfterTheDialogAndALostConnectionIsReported() throws Exception {
		// No game server here: leaving needs only the match server.
		match = MatchServerStandIn.start(0);
		Peer rival = online(match.getPort());
		rival.close();
		assertNotNull(next("onEnemyDisconnect"));
		// onGameEnd waits until nextEntity, and player 71 then wins.
		assertNull("held until the dialog closes", events.poll(300, TimeUnit.MILLISECONDS));
		InGameServer.nextEntity();
		assertEquals(71, ((GameEndEntity) next("onGameEnd")).getWinnerId());

		// A refused connection reaches the listener set right after connect.
		int closed = match.getPort();
		// With the server stopped, a connection to its old port is refused.
		match.stop();
		match = null;
		prefs.putInteger("smart_fox_port", closed);
		connect(false, 71);
		// The refusal arrives as onDisconnect with no entity.
		assertNull(next("onDisconnect"));
		InGameServer.disconnect();
	}
}
