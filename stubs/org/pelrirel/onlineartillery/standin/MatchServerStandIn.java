// Stands in for the SmartFox match server and its zone extension (zone "Artillery", room "Lobby"):
// a plain one on 127.0.0.1 that speaks the framing of the SmartFox client replacement (SFSWire).
// It pairs the first two auto-joins into a match, keeps the turn with a timeout, relays shots,
// tactics and emotes, counts the shooters' reported hits and ends the game at WIN_SCORE.
package org.pelrirel.onlineartillery.standin;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.entities.data.SFSWire;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;
import java.util.function.IntUnaryOperator;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class MatchServerStandIn {

	private static final String ZONE = "Artillery";
	private static final String LOBBY = "Lobby";
	private static final int WIN_SCORE = 3;
	private static final int AMMO = 99;
	private static final int DEFAULT_CASTLE = 700;
	private static final int GOLD = 500, WIN_GOLD = 30, LOSE_GOLD = 10, AMMO_PRIZE = 300;
	/** The client sets its game state listener only after its assets have loaded. */
	private static final long START_DELAY_MS = 2000;
	private static final long TURN_TIMEOUT_MS = 21500;
	/** Maps with castle positions in both castle tables. */
	/** Tactics offered in the slots and the change list: those whose effects the clients apply. */
	private static final int[] TACTICS = {1, 2, 3, 5, 6, 8, 11, 12, 13, 14, 15, 16, 17};
	/** Diamonds for the change list without a game server. */
	private static final int DIAMONDS = 10;
	private static final int DIAMOND_PRIZE = 100;
	private static final int[] MAPS = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 15, 18, 19, 20, 21, 22,
			24, 25, 26, 27, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
			50, 51, 52};

	private final ServerSocket serverSocket;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
	private final List<Session> sessions = new ArrayList<Session>();
	/** One waiting player per tournament id (0 = none). */
	private final Map<Integer, Session> waiting = new HashMap<Integer, Session>();
	private final Random random = new Random();
	/** Each player's castle from the game server's accounts; the client sends none. */
	private IntUnaryOperator castles = id -> DEFAULT_CASTLE;
	/** Each player's ammo from the game server's accounts, which also get the shots and prizes. */
	private IntUnaryOperator ammo = id -> AMMO;
	/** Each player's diamonds from the game server's accounts, which a paid tactic change spends. */
	private IntUnaryOperator diamonds = id -> DIAMONDS;
	private Prizes prizes = (id, type, count) -> { };
	/** Each player's name, wins, points, league, last games and avatar from the game server's accounts (game start keys). */
	private IntFunction<Map<String, Object>> players = id -> new HashMap<String, Object>();

	/** Gives count of a prize type (as in gameEndResponse's prizes) to an account. */
	public interface Prizes {
		void give(int accountId, int type, int count);
	}
	/** Tells the game server each player's result (account id, won) at a game's end. */
	private BiConsumer<Integer, Boolean> results = (id, won) -> { };
	/** Players who have won here: a first win earns the first stage of the wins achievement. */
	private final Set<Integer> winners = new HashSet<Integer>();

	private MatchServerStandIn(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static MatchServerStandIn start(int port) throws IOException {
		final MatchServerStandIn server = new MatchServerStandIn(port);
		new Thread(new Runnable() {
			@Override
			public void run() {
				server.accept();
			}
		}, "MatchServerStandIn").start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		MatchServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9933);
		System.out.println("Match server stand-in on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void setAccounts(IntUnaryOperator ammo, IntUnaryOperator diamonds, Prizes prizes,
			IntFunction<Map<String, Object>> players) {
		this.ammo = ammo;
		this.diamonds = diamonds;
		this.prizes = prizes;
		this.players = players;
	}

	public void setResults(BiConsumer<Integer, Boolean> results) {
		this.results = results;
	}

	public void setCastles(IntUnaryOperator castles) {
		this.castles = castles;
	}

	public synchronized void stop() {
		timer.shutdownNow();
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closed already
		}
		for (Session session : new ArrayList<Session>(sessions)) {
			session.close();
		}
	}

	private void accept() {
		try {
			while (true) {
				final Session session = new Session(serverSocket.accept());
				synchronized (this) {
					sessions.add(session);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(session);
					}
				}, "MatchServerStandIn-session").start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private void serve(Session session) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(session.socket.getInputStream()));
			while (true) {
				handle(session, SFSWire.read(in));
			}
		} catch (IOException e) {
			// the client left
		} finally {
			session.close();
			left(session);
		}
	}

	private synchronized void handle(Session session, SFSObject message) {
		String request = message.getUtfString(BaseRequest.KEY_REQUEST);
		if (BaseRequest.LOGIN.equals(request)) {
			// A login to any other zone just closes the socket with no reply, whereas SmartFox
			// answers a login it refuses with a loginError event.
			if (!ZONE.equals(message.getUtfString(LoginRequest.KEY_ZONE))) {
				session.close();
				return;
			}
			// The login name, read as a number, becomes the user id, and the login event carries
			// no user or zone; SmartFox assigns user ids itself and sends the user and zone with
			// its login event.
			session.id = Integer.parseInt(message.getUtfString(LoginRequest.KEY_USER_NAME));
			session.send("login", null, null);
		} else if (BaseRequest.JOIN_ROOM.equals(request)) {
			// Only the lobby can be joined here, and the reply carries no room object; SmartFox's
			// roomJoin event carries the joined room, and a join it refuses gets a roomJoinError,
			// which this server never sends.
			if (LOBBY.equals(message.getUtfString(JoinRoomRequest.KEY_ROOM))) {
				session.send("roomJoin", null, null);
			}
		} else if (BaseRequest.EXTENSION.equals(request)) {
			SFSObject params = (SFSObject) message.getSFSObject(ExtensionRequest.KEY_PARAMS);
			extension(session, message.getUtfString(ExtensionRequest.KEY_CMD),
					params != null ? params : new SFSObject());
		}
	}

	private void extension(Session session, String cmd, SFSObject params) {
		if ("autoJoinRequest".equals(cmd)) {
			session.networkStatus = params.getInt("playerNetworkStatus");
			join(session, params.containsKey("tournamentId") ? params.getInt("tournamentId") : 0);
			return;
		}
		Match match = session.match;
		if (match == null || !match.started) {
			return;
		}
		Session enemy = match.enemyOf(session);
		SFSObject response = new SFSObject();
		switch (cmd) {
		case "shootRequest":
			shoot(match, session, params);
			break;
		case "useTacticRequest":
			response.putInt("tacticId", params.getInt("tacticId"));
			enemy.extension("enemyUseTacticResponse", response);
			break;
		case "cancelTacticRequest":
			// The canceller undoes the tactic only on this response.
			match.sendBoth("cancelTacticResponse", response);
			break;
		case "emoteRequest":
			response.putInt("emoteId", params.getInt("emoteId"));
			response.putInt("senderId", session.id);
			enemy.extension("emoteResponse", response);
			break;
		case "changeTacticsRequest":
			if (params.containsKey("chosenTacticId")) {
				// The chooser uses the chosen tactic at once and pays its price.
				int chosen = params.getInt("chosenTacticId");
				for (int i = 0; i < TACTICS.length; i++) {
					if (TACTICS[i] == chosen) {
						prizes.give(session.id, DIAMOND_PRIZE, -price(i));
					}
				}
				response.putInt("tacticId", chosen);
				enemy.extension("enemyUseTacticResponse", response);
			} else {
				response.putLong("availableDiamonds", diamonds.applyAsInt(session.id));
				SFSArray tactics = new SFSArray();
				for (int i = 0; i < TACTICS.length; i++) {
					SFSObject tactic = new SFSObject();
					tactic.putInt("id", TACTICS[i]);
					tactic.putInt("amount", 1);
					tactic.putInt("diamondPrice", price(i));
					tactics.addSFSObject(tactic);
				}
				response.putSFSArray("availableTactics", tactics);
				session.extension("getAllAvailableTacticsResponse", response);
			}
			break;
		default:
			break;
		}
	}

	private void join(Session session, int tournamentId) {
		if (session.match != null || waiting.containsValue(session)) {
			return;
		}
		session.tournamentId = tournamentId;
		Session other = waiting.remove(tournamentId);
		if (other == null) {
			waiting.put(tournamentId, session);
			return;
		}
		final Match match = new Match(other, session);
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				startGame(match);
			}
		}, START_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	private synchronized void startGame(Match match) {
		if (match.ended) {
			return;
		}
		match.started = true;
		SFSObject params = new SFSObject();
		params.putInt("currentPlayerId", match.current().id);
		params.putInt("mapNumber", MAPS[random.nextInt(MAPS.length)]);
		params.putInt("terrainType", 1 + random.nextInt(3));
		params.putInt("dayType", 1 + random.nextInt(2));
		params.putInt("wind", wind());
		for (Session player : match.players) {
			String id = String.valueOf(player.id);
			Map<String, Object> info = players.apply(player.id);
			child(params, "players").putUtfString(id, name(info, player.id));
			child(params, "ammo").putInt(id, ammo.applyAsInt(player.id));
			child(params, "wins").putInt(id, (Integer) info.getOrDefault("wins", 0));
			child(params, "points").putInt(id, (Integer) info.getOrDefault("points", 0));
			child(params, "divisionTypes").putInt(id, (Integer) info.getOrDefault("divisionTypes", 0));
			child(params, "leagueStages").putInt(id, (Integer) info.getOrDefault("leagueStages", 0));
			child(params, "gcIds").putUtfString(id, "");
			child(params, "lastGamesProgress").putIntArray(id,
					(List<Integer>) info.getOrDefault("lastGamesProgress", Arrays.asList(0, 0, 0, 0, 0)));
			child(params, "tactics").putIntArray(id, Arrays.asList(tactic(), tactic()));
			child(params, "playerNetworkStatus").putInt(id, player.networkStatus);
			child(params, "castleId").putInt(id, castles.applyAsInt(player.id));
			child(params, "avatars").putUtfString(id, avatar(info));
		}
		match.sendBoth("gameStartedResponse", params);
		startTurn(match, 0);
	}

	private void startTurn(final Match match, long flightMs) {
		final int turn = ++match.turn;
		match.shot = false;
		match.timeout = timer.schedule(new Runnable() {
			@Override
			public void run() {
				synchronized (MatchServerStandIn.this) {
					if (!match.ended && match.turn == turn) {
						nextRound(match, 0);
					}
				}
			}
		}, TURN_TIMEOUT_MS + flightMs, TimeUnit.MILLISECONDS);
	}

	private void shoot(Match match, Session shooter, SFSObject params) {
		if (match.current() != shooter || match.shot) {
			return;
		}
		match.shot = true;
		match.timeout.cancel(false);
		SFSObject ping = new SFSObject();
		ping.putLong("requestSentOn", params.getLong("requestSentOn"));
		shooter.extension("currentPlayerPingResponse", ping);
		SFSObject shot = new SFSObject();
		shot.putFloat("angle", params.getFloat("angle"));
		shot.putFloat("power", params.getFloat("power"));
		shot.putInt("playerNetworkStatus", params.getInt("playerNetworkStatus"));
		match.enemyOf(shooter).extension("enemyShootResponse", shot);

		prizes.give(shooter.id, AMMO_PRIZE, -1);
		int hit = params.getInt("hit");
		int i = match.current;
		match.shots[i]++;
		match.hits[i] += hit > 0 ? 1 : 0;
		match.score[i] += hit;
		if (match.score[i] >= WIN_SCORE) {
			endGame(match, shooter);
		} else {
			nextRound(match, params.getInt("pointsCalculated"));
		}
	}

	private void nextRound(Match match, long flightMs) {
		match.current = 1 - match.current;
		SFSObject params = new SFSObject();
		params.putInt("wind", wind());
		params.putInt("currentPlayerId", match.current().id);
		for (int i = 0; i < 2; i++) {
			String id = String.valueOf(match.players[i].id);
			child(params, "tactics").putIntArray(id, Arrays.asList(tactic(), tactic()));
			child(params, "result").putInt(id, match.score[i]);
		}
		match.sendBoth("roundStartResponse", params);
		startTurn(match, flightMs);
	}

	private void endGame(Match match, Session winner) {
		match.ended = true;
		match.timeout.cancel(false);
		boolean firstWin = winners.add(winner.id);
		for (Session player : match.players) {
			player.match = null;
			SFSObject params = new SFSObject();
			params.putInt("winnerId", winner.id);
			for (int i = 0; i < 2; i++) {
				Session each = match.players[i];
				String id = String.valueOf(each.id);
				Map<String, Object> info = players.apply(each.id);
				child(params, "result").putInt(id, match.score[i]);
				SFSObject stats = child(child(params, "stats"), id);
				stats.putInt("allShots", match.shots[i]);
				stats.putInt("successfulShots", match.hits[i]);
				stats.putUtfString("username", name(info, each.id));
				stats.putUtfString("avatarUrl", avatar(info));
			}
			params.putBool("isThereNewAchievement", player == winner && firstWin);
			params.putInt("promotion", 0);
			// The game over offers the video: the loser's prize (endGameRewardForLoser), the winner's doubled.
			params.putBool("canWatchVideo", true);
			SFSObject prize = new SFSObject();
			prize.putInt("type", GOLD);
			prize.putInt("count", player == winner ? WIN_GOLD : LOSE_GOLD);
			SFSArray prizes = new SFSArray();
			prizes.addSFSObject(prize);
			params.putSFSArray("prizes", prizes);
			player.extension("gameEndResponse", params);
			// The loser's prize is given only for the video (endGameRewardForLoser).
			if (player == winner) {
				this.prizes.give(player.id, GOLD, WIN_GOLD);
			}
			results.accept(player.id, player == winner);
		}
	}

	private synchronized void left(Session session) {
		if (serverSocket.isClosed()) {
			return;
		}
		sessions.remove(session);
		waiting.values().remove(session);
		Match match = session.match;
		if (match == null || match.ended) {
			return;
		}
		Session enemy = match.enemyOf(session);
		if (!match.started) {
			match.ended = true;
			enemy.match = null;
			join(enemy, enemy.tournamentId);
			return;
		}
		enemy.extension("userDisconnectResponse", new SFSObject());
		endGame(match, enemy);
	}

	/** Prices rise by 5 along the list, so the last of each four costs more than DIAMONDS. */
	private static int price(int index) {
		return 5 * (index % 4);
	}

	private static String name(Map<String, Object> info, int id) {
		return (String) info.getOrDefault("players", "Player " + id);
	}

	private static String avatar(Map<String, Object> info) {
		return (String) info.getOrDefault("avatars", "");
	}

	private int tactic() {
		return TACTICS[random.nextInt(TACTICS.length)];
	}

	private int wind() {
		return random.nextInt(61) - 30;
	}

	private static SFSObject child(SFSObject parent, String key) {
		if (!parent.containsKey(key)) {
			parent.putSFSObject(key, new SFSObject());
		}
		return (SFSObject) parent.getSFSObject(key);
	}

	private static class Session {
		final Socket socket;
		DataOutputStream out;
		int id;
		int networkStatus;
		int tournamentId;
		Match match;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void extension(String cmd, SFSObject params) {
			send("extensionResponse", cmd, params);
		}

		synchronized void send(String event, String cmd, SFSObject params) {
			SFSObject message = new SFSObject();
			message.putUtfString(SmartFox.KEY_EVENT, event);
			if (cmd != null) {
				message.putUtfString(ExtensionRequest.KEY_CMD, cmd);
				message.putSFSObject(ExtensionRequest.KEY_PARAMS, params);
			}
			try {
				SFSWire.write(out, message);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	private static class Match {
		final Session[] players;
		final int[] score = new int[2], shots = new int[2], hits = new int[2];
		int current;
		int turn;
		boolean started, shot, ended;
		ScheduledFuture<?> timeout;

		Match(Session first, Session second) {
			players = new Session[] {first, second};
			first.match = this;
			second.match = this;
		}

		Session current() {
			return players[current];
		}

		Session enemyOf(Session player) {
			return players[0] == player ? players[1] : players[0];
		}

		void sendBoth(String cmd, SFSObject params) {
			for (Session player : players) {
				player.extension(cmd, params);
			}
		}
	}
}
