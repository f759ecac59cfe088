/*
 * Checks that EntityFactory turns the SFSObjects sent by a MatchServerStandIn into the right
 * entity types with the right fields. Two Peer connections play one short match: each message is
 * awaited on the peer that receives it, and is parsed after UserVariables is reset to that peer's
 * id and name. The order of steps follows the match, from game start through tactics, emotes, a
 * shot and a round start to a disconnect and the game end. The constructor starts a new server for
 * each test, and the server is stopped after it.
 */
package org.pelrirel.onlineartillery.smartfox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.After;
import org.junit.Test;
import org.pelrirel.onlineartillery.smartfox.entity.EmoticonEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyDisconnectEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyShootEntity;
import org.pelrirel.onlineartillery.smartfox.entity.EnemyUseTacticEntity;
import org.pelrirel.onlineartillery.smartfox.entity.Entity;
import org.pelrirel.onlineartillery.smartfox.entity.EntityFactory;
import org.pelrirel.onlineartillery.smartfox.entity.GameEndEntity;
import org.pelrirel.onlineartillery.smartfox.entity.GameStartedEntity;
import org.pelrirel.onlineartillery.smartfox.entity.PingEntity;
import org.pelrirel.onlineartillery.smartfox.entity.RoundStartEntity;
import org.pelrirel.onlineartillery.smartfox.entity.TacticsListEntity;
import org.pelrirel.onlineartillery.standin.MatchServerStandIn;
import org.pelrirel.onlineartillery.util.NetworkUtil;

public class EntityFactoryTest {

	/**
	 * Set in the constructor, which JUnit runs once per test, so each test gets its own server.
	 */
	private final MatchServerStandIn server;

	public EntityFactoryTest() throws Exception {
		server = MatchServerStandIn.start(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Waits for the command on that peer, then makes asUser the current user, named "Player n" in
	 * the same style the server uses for the enemy name checked below, before parsing.
	 */
	private static Entity read(Peer peer, String cmd, int asUser) throws InterruptedException {
		SFSObject params = peer.await(cmd);
		UserVariables.createNewInstance(asUser, "Player " + asUser);
		return EntityFactory.getEntity(cmd, params);
	}

	@Test
	public void entitiesReadWhatTheMatchServerSends() throws Exception {
		// Both peers join the same server, as players 1 and 2.
		Peer one = new Peer(1, server.getPort(), 0);
		Peer two = new Peer(2, server.getPort(), 0);
		GameStartedEntity start = (GameStartedEntity) read(one, "gameStartedResponse", 1);
		assertEquals(1, start.getCurrentPlayerId());
		assertEquals(2, start.getEnemyPlayerId());
		assertEquals("Player 2", start.getEnemyPlayerModel().getName());
		// Each player starts with two tactics.
		assertEquals(2, start.getPlayerModel().getTactics().length);
		assertTrue(start.getAmmo() > 0);

		SFSObject tactic = new SFSObject();
		tactic.putInt("tacticId", 5);
		one.send("useTacticRequest", tactic);
		// A tactic used by one player reaches the other with its id.
		assertEquals(5, ((EnemyUseTacticEntity) read(two, "enemyUseTacticResponse", 2)).getTacticId());
		SFSObject emote = new SFSObject();
		emote.putInt("emoteId", 3);
		emote.putInt("senderId", 2);
		two.send("emoteRequest", emote);
		EmoticonEntity emoticon = (EmoticonEntity) read(one, "emoteResponse", 1);
		assertEquals(3, emoticon.getEmoteId());
		assertEquals(2, emoticon.getSenderId());
		SFSObject list = new SFSObject();
		list.putUtfString("getAllAvaibleTactics", "");
		one.send("changeTacticsRequest", list);
		// The list request returns 13 tactics.
		assertEquals(13, ((TacticsListEntity) read(one, "getAllAvailableTacticsResponse", 1)).getTactics().size);

		// One shot gives the shooter a ping reply rated EXCELLENT, and gives the other player the
		// shot at 45 degrees with status 1.
		one.send("shootRequest", Player.shot(1));
		assertEquals(NetworkUtil.EXCELLENT, ((PingEntity) read(one, "currentPlayerPingResponse", 1)).getStatus());
		EnemyShootEntity shot = (EnemyShootEntity) read(two, "enemyShootResponse", 2);
		assertEquals(45f, shot.getAngle(), 0);
		assertEquals(1, shot.getNetworkStatus());
		// The round passes to player 2, with the score at 1 to 0.
		RoundStartEntity round = (RoundStartEntity) read(two, "roundStartResponse", 2);
		assertEquals(2, round.getCurrentPlayerId());
		assertEquals(1, (int) round.getResult().get("1"));
		assertEquals(0, (int) round.getResult().get("2"));
		assertEquals(2, round.getTactics().length);

		// Closing the second peer makes the server report the disconnect and then end the game for
		// player 1, with one shot landed and a single reward.
		two.close();
		assertTrue(read(one, "userDisconnectResponse", 1) instanceof EnemyDisconnectEntity);
		GameEndEntity end = (GameEndEntity) read(one, "gameEndResponse", 1);
		assertEquals(1, end.getWinnerId());
		assertEquals(1, end.getMyStats().getSuccessfulShots());
		assertEquals(0, end.getEnemyStats().getAllShots());
		assertEquals(1, end.getRewards().size);
	}
}
