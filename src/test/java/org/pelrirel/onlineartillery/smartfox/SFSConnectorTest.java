/*
 * Exercises SFSConnector end to end through Player against a match server started for each test.
 * Peer acts as a bare opponent, and its raw replies show when the server has already answered.
 * Every client made through player(), peer() or isolatedPlayer() is recorded, and stop() closes
 * them all before it stops the server. Clients from other class loaders are driven through call(),
 * which invokes methods by name.
 */
package org.pelrirel.onlineartillery.smartfox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.pelrirel.onlineartillery.standin.MatchServerStandIn;

import sfs2x.client.core.BaseEvent;

public class SFSConnectorTest {

	/**
	 * Started in the constructor; JUnit 4 builds a new test instance for each test method, so
	 * every test gets its own server.
	 */
	private final MatchServerStandIn server;
	/**
	 * Typed as Object because players made by isolatedPlayer() belong to another class loader and
	 * are not instances of this loader's Player.
	 */
	private final List<Object> clients = new ArrayList<Object>();

	public SFSConnectorTest() throws Exception {
		server = MatchServerStandIn.start(0);
	}

	@After
	public void stop() throws Exception {
		for (Object client : clients) {
			// close() is called by name, so peers, players and isolated players are all handled
			// alike.
			call(client, "close");
		}
		server.stop();
	}

	private Player player(int id, int tournamentId) {
		Player player = new Player(id, server.getPort(), tournamentId);
		clients.add(player);
		return player;
	}

	private Peer peer(int id, int tournamentId) throws InterruptedException {
		Peer peer = new Peer(id, server.getPort(), tournamentId);
		clients.add(peer);
		return peer;
	}

	@Test
	public void autoJoinsAfterTheLobbyWithTheTournamentIdOnlyWhenSet() throws Exception {
		// Peer 31 waits without a tournament, Player 32 and peer 33 both ask for tournament 9 and
		// are paired with each other, and Player 34, with no tournament, is then paired with the
		// waiting 31.
		peer(31, 0);
		Player inTournament = player(32, 9);
		peer(33, 9);
		assertTrue(inTournament.next().endsWith(" vs 33"));
		Player outside = player(34, 0);
		assertTrue(outside.next().endsWith(" vs 31"));
		server.stop();
		assertEquals("disconnect", outside.next());
	}

	@Test
	public void aFailedConnectionIsReportedAsADisconnect() throws Exception {
		// A connection that could not be made shows the disconnect message instead of waiting forever.
		Player player = player(51, 0);
		// The private connector is reached by reflection so that a failed connection event can be
		// dispatched to it directly.
		Field connector = Player.class.getDeclaredField("connector");
		connector.setAccessible(true);
		((SFSConnector) connector.get(player)).dispatch(new BaseEvent("connection",
				Collections.<String, Object>singletonMap("success", false)));
		assertEquals("disconnect", player.next());
		// Nothing follows the disconnect line within half a second, so the failure is reported
		// once.
		assertNull(player.quiet());
	}

	@Test
	public void roundStartAndGameEndWaitForTheShotToLandAndLaterLossesAreIgnored() throws Exception {
		Peer rival = peer(41, 0);
		Player player = player(42, 0);
		assertEquals("gameStart 41 vs 41", player.next());
		rival.send("shootRequest", Player.shot(1));
		assertEquals("enemyShoot", player.next());
		rival.await("roundStartResponse");
		// The rival has already received the round start reply, yet the player reports nothing
		// until its view of the shot lands.
		assertNull(player.quiet());
		player.land();
		// Once the shot has landed, player 42 is current and the score shows the rival's hit.
		assertEquals("roundStart 42 {41=1, 42=0}", player.next());

		player.shoot(3);
		assertEquals("ping", player.next());
		rival.await("gameEndResponse");
		assertNull(player.quiet());
		player.land();
		assertEquals("gameEnd 42 won", player.next());
		server.stop();
		// The game has already ended, so stopping the server produces no disconnect line.
		assertNull(player.quiet());
	}

	@Test
	public void twoConnectorsWithTheirOwnIdsPlayToTheEnd() throws Exception {
		// Each connector in its own class loader, so each has its own UserVariables and Gdx.
		Object[] players = {isolatedPlayer(1), isolatedPlayer(2)};
		String start = (String) call(players[0], "next");
		// The server picks who starts: if player 1 sees itself as current, first is 0; otherwise
		// player 2 starts, its text reads "gameStart 2 vs 2", and first is 1.
		int first = start.equals("gameStart 1 vs 2") ? 0 : 1;
		assertEquals("gameStart " + (first + 1) + " vs 2", start);
		assertEquals("gameStart " + (first + 1) + " vs 1", call(players[1], "next"));
		// Five alternating shots begin with the starter; even-numbered shots hit and odd ones
		// miss, so the starter hits three times and is expected to win.
		for (int shot = 0; shot < 5; shot++) {
			Object shooter = players[(first + shot) % 2];
			Object enemy = players[(first + shot + 1) % 2];
			call(shooter, "shoot", shot % 2 == 0 ? 1 : 0);
			assertEquals("ping", call(shooter, "next"));
			assertEquals("enemyShoot", call(enemy, "next"));
			call(shooter, "land");
			call(enemy, "land");
			if (shot < 4) {
				String round = (String) call(players[0], "next");
				// The enemy of this shot shoots next, so the round start names its id: 1 when
				// players[0] was the enemy, otherwise 2.
				assertTrue(round.startsWith("roundStart " + (players[0] == enemy ? 1 : 2)));
				assertEquals(round, call(players[1], "next"));
			}
		}
		assertEquals("gameEnd " + (first + 1) + " won", call(players[first], "next"));
		assertEquals("gameEnd " + (first + 1) + " lost", call(players[1 - first], "next"));
	}

	private Object isolatedPlayer(int id) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
			urls.add(new File(path).toURI().toURL());
		}
		// The parent is the system loader's parent, so class path classes are not found through
		// delegation and this loader defines its own copies of Player and everything Player uses.
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
		Object player = loader.loadClass(Player.class.getName()).getConstructor(int.class, int.class, int.class)
				.newInstance(id, server.getPort(), 0);
		clients.add(player);
		return player;
	}

	private static Object call(Object target, String name, Object... args) throws Exception {
		// Only public methods are searched, matched by name and argument count alone; invoke
		// unboxes an Integer argument for an int parameter.
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
