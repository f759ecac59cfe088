/*
 * Stand-in for the game's HTTP server (dispatcher.php?action=...&method=...), which can't be had.
 * A plain stand-in that lets the project's code run on this machine, not the real game's rules:
 * it keeps each account's state in memory, answers every action the client sends with the JSON
 * its parser reads (the reply's "action" is the request's method, else its action), and serves
 * the remote config (GET /config) that points the client at the stand-ins on 127.0.0.1.
 * It speaks plain HTTP/1.1 over a ServerSocket, because the client looks up "Set-Cookie" with
 * exactly that case and com.sun.net.httpserver rewrites it as "Set-cookie".
 */
package org.pelrirel.onlineartillery.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * An accept thread hands each connection to a daemon pool; serve parses one request, routes it by
 * path and closes the socket. dispatch and the account methods synchronize on the server, so HTTP
 * threads and the match server share accounts and sessions under one lock; avatars, read outside
 * it, sit in a concurrent map. initAction finds or creates the account and sets a PHPSESSID
 * cookie; other actions resolve it from that cookie, else use an unsaved guest flagged
 * sessionTimeout. These regenerate ammo first: 17 ammo 25 minutes after the last tick become 19,
 * with 5 minutes carried to the next.
 */
public class GameServerStandIn {

	// Shop items bought with diamonds: {itemId, kind, price, base, bonus}. Kinds: 300 ammo, 500 gold, 200 tactic packs.
	private static final int[][] ITEMS = {
			{1, 300, 5, 10, 0}, {2, 300, 12, 25, 5}, {3, 300, 25, 60, 10}, {4, 300, 50, 140, 20},
			{11, 500, 5, 100, 0}, {12, 500, 15, 300, 30}, {13, 500, 30, 650, 100}, {14, 500, 60, 1400, 200},
			{21, 200, 10, 1, 0}, {22, 200, 40, 5, 0}};
	// Diamond packages sold by the store: {packageId, base, bonus, price in cents}.
	private static final int[][] DIAMOND_PACKAGES = {{1, 50, 0, 99}, {2, 100, 10, 199}, {3, 200, 40, 399},
			{4, 500, 150, 899}, {5, 1000, 400, 1699}};
	// The +30 % promotion (saveChoosenPercent): the paid packages' bonus while it runs.
	private static final int PLUS_30 = 6, PROMO_PERCENT = 30;
	// The free item the shop lists until taken, given after a share: 5 ammo.
	private static final int[] SHARE_ITEM = {5, 300, 0, 5, 0};
	// What the tutorial's game over shows (a pack, 8 ammo, a tactic), credited once on a finished tutorial.
	private static final int[][] TUTORIAL_REWARDS = {{200, 1}, {300, 8}, {4, 1}};
	private static final String SKU_PREFIX = "org.pelrirel.artillery.diamonds";
	private static final String OTO_SKU = "org.pelrirel.artillery.oto1";
	// Rewards of a league promotion: {rewardId, count}.
	private static final int[][] LEAGUE_REWARDS = {{100, 10}, {500, 200}};
	private static final int FREE_DIAMONDS = 10;
	private static final int[] CASTLES = {700, 701, 702, 703, 704, 705, 707, 708};
	private static final String[] CASTLE_NAMES = {"Keep", "Tower", "Fort", "Citadel", "Bastion", "Stronghold",
			"Palace", "Fortress"};
	private static final int TACTICS = 17;
	private static final int MIN_DECK = 8;
	private static final int MAX_AMMO = 20;
	private static final long AMMO_MILLIS = 600000L;
	// Counters shared by missions and achievements.
	private static final int GAMES = 1, WINS = 2, CRAFTED = 3, PACKS = 4, MISSIONS = 5, LOGINS = 6, AMMO_BUYS = 7;
	private static final String[] MISSION_TITLES = {null, "Play %d games", "Win %d games", "Craft %d tactics",
			"Open %d tactic packs", null, "Log in %d time", "Buy ammo %d time"};
	private static final int[] MISSION_GOALS = {0, 3, 2, 5, 2, 0, 1, 1};
	private static final int[] MISSION_KINDS = {GAMES, WINS, CRAFTED, PACKS, AMMO_BUYS};
	// Achievements 1..6 count the counter of the same number; each has three stages.
	private static final int[][] ACHIEVEMENT_GOALS = {null, {1, 10, 50}, {1, 10, 50}, {1, 10, 50}, {1, 10, 50},
			{1, 5, 20}, {1, 5, 20}};
	private static final int[] ACHIEVEMENT_REWARDS = {0, 100, 500, 200, 300, 100, 500};
	private static final int[][] ACHIEVEMENT_AMOUNTS = {null, {5, 10, 20}, {50, 100, 200}, {1, 2, 3}, {10, 20, 40},
			{5, 10, 20}, {50, 100, 200}};
	// Tournament statuses the client knows: 12 can join, 6 can play (joined), 3 results of the past one to see.
	private static final int CAN_JOIN = 12, CAN_PLAY = 6, RESULTS = 3;
	private static final int TOURNAMENT_ID = 2, PAST_TOURNAMENT_ID = 1, PAST_PLACE = 3;
	private static final int BOTS = 30;

	private final ServerSocket socket;
	private final ExecutorService pool;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	// Uploaded avatars by the path that serves them.
	private final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();
	private final long tournamentStart = System.currentTimeMillis();
	private final long tournamentEnd = tournamentStart + 3 * 24 * 3600 * 1000L;
	private int nextAccountId = 1000;
	private volatile int sfsPort = 9933;

	private GameServerStandIn(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "GameServerStandIn");
			t.setDaemon(true);
			return t;
		});
		// The accept loop keeps the process alive until stop(); requests run on daemon threads.
		new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					final Socket client = socket.accept();
					pool.execute(() -> serve(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "GameServerStandIn").start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static GameServerStandIn start(int port) throws IOException {
		return new GameServerStandIn(port);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** The value for the client's php_production_url preference. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/dispatcher.php";
	}

	/** Where the remote config is served. */
	public String getConfigUrl() {
		return "http://127.0.0.1:" + getPort() + "/config";
	}

	/** The SmartFox stand-in port the remote config names (default 9933). */
	public void setMatchServerPort(int port) {
		sfsPort = port;
	}

	/** The castle an account selected (selectCastle), which the match server puts in the game start. */
	public synchronized int selectedCastle(int accountId) {
		Account acc = accounts.get(accountId);
		return acc == null ? CASTLES[0] : acc.selectedCastle;
	}

	/** An account's ammo, which the match server puts in the game start. */
	public synchronized int ammo(int accountId) {
		Account acc = accounts.get(accountId);
		return acc == null ? 0 : acc.ammo;
	}

	/** An account's diamonds, which the match server offers for a tactic change. */
	public synchronized int diamonds(int accountId) {
		Account acc = accounts.get(accountId);
		return acc == null ? 0 : acc.diamonds;
	}

	/** An account's player in a match, keyed as the game start carries it; empty for no account. */
	public synchronized Map<String, Object> matchPlayer(int accountId) {
		Account acc = accounts.get(accountId);
		return acc == null ? new HashMap<String, Object>() : o("players", acc.name, "wins", acc.counters[WINS],
				"points", acc.points, "divisionTypes", acc.divisionType, "leagueStages", acc.divisionStage,
				"lastGamesProgress", lastFive(acc), "avatars", avatarUrl(acc));
	}

	/**
	 * A match's result from the match server, counted: games, wins, points (also the day's),
	 * experience, tournament wins and the last games. A win moves the account up one league stage
	 * (4 to 0, then the next league), a loss down one stage within its league, told with the next initAction.
	 * A running promotion gives way to the one-time offer, and the rate popup shows from then on.
	 */
	public synchronized void gameEnded(int accountId, boolean won) {
		Account acc = accounts.get(accountId);
		if (acc == null) {
			return;
		}
		acc.played = true;
		acc.promo = acc.promo == 3 ? 2 : acc.promo;
		count(acc, GAMES, 1);
		acc.experience += 10;
		acc.lastGames.add(won ? 1 : -1);
		long today = LocalDate.now(ZoneOffset.UTC).toEpochDay();
		Integer before = acc.dayPoints.get(today);
		acc.dayPoints.put(today, (before == null ? 0 : before) + (won ? 10 : 0));
		if (won) {
			count(acc, WINS, 1);
			acc.points += 10;
			acc.tournamentWins += acc.tournamentStatus == CAN_PLAY ? 1 : 0;
		}
		if (won && (acc.divisionStage > 0 || acc.divisionType < 4)) {
			acc.divisionType += acc.divisionStage == 0 ? 1 : 0;
			acc.divisionStage = acc.divisionStage == 0 ? 4 : acc.divisionStage - 1;
			acc.promotionRewards = new ArrayList<Object>();
			for (int[] reward : LEAGUE_REWARDS) {
				acc.promotionRewards.add(o("type", reward[0], "count", reward[1]));
			}
		} else if (!won && acc.divisionStage < 4) {
			acc.divisionStage++;
			acc.demotion = o("demotion", 1, "league", acc.divisionType, "stage", acc.divisionStage, "ranking", ranking(acc));
		}
	}

	/** What the match server gives an account: -1 ammo per shot, the winner's gold. */
	public synchronized void give(int accountId, int rewardId, int count) {
		Account acc = accounts.get(accountId);
		if (acc != null) {
			give(acc, rewardId, count);
		}
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		GameServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) {
			server.setMatchServerPort(Integer.parseInt(args[1]));
		}
		System.out.println("Game server stand-in: " + server.getUrl() + ", config: " + server.getConfigUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(Socket client) {
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String[] requestLine = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			new DataInputStream(in).readFully(body);
			String target = requestLine.length > 1 ? requestLine[1] : "/";
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String contentType = "application/json";
			String cookie = null;
			byte[] reply;
			int status = 200;
			if (path.endsWith("dispatcher.php")) {
				Map<String, String> params = parseQuery(q < 0 ? "" : target.substring(q + 1));
				String[] newCookie = new String[1];
				reply = dispatch(params, headers.get("cookie"), new String(body, StandardCharsets.UTF_8), newCookie)
						.getBytes(StandardCharsets.UTF_8);
				cookie = newCookie[0];
			} else if (path.equals("/config")) {
				reply = gson.toJson(o("php_url", getUrl(), "sfs_url", "127.0.0.1", "sfs_port", sfsPort))
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/avatar/")) {
				byte[] uploaded = avatars.get(path);
				contentType = uploaded == null || uploaded[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
				reply = uploaded != null ? uploaded : avatar(path.hashCode());
			} else {
				status = 404;
				reply = "not found".getBytes(StandardCharsets.UTF_8);
			}
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Not Found")
					.append("\r\nContent-Type: ").append(contentType).append("\r\nContent-Length: ").append(reply.length)
					.append("\r\nConnection: close\r\n");
			if (cookie != null) {
				head.append("Set-Cookie: ").append(cookie).append("\r\n");
			}
			OutputStream out = client.getOutputStream();
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static byte[] avatar(int seed) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	// ---------------------------------------------------------------- actions

	private synchronized String dispatch(Map<String, String> params, String cookieHeader, String body, String[] newCookie) {
		String action = params.get("action");
		String name = params.containsKey("method") ? params.get("method") : action;
		// POST bodies are "key=<json>", except the purchase verification, which is bare JSON.
		if (body.startsWith("{")) {
			params.put("body", body);
		} else if (body.indexOf('=') > 0) {
			params.put(body.substring(0, body.indexOf('=')), body.substring(body.indexOf('=') + 1));
		}
		Map<String, Object> reply;
		if ("initAction".equals(action)) {
			Account acc = init(params);
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, acc.id);
			newCookie[0] = "PHPSESSID=" + token + "; path=/";
			reply = o("id", acc.id, "name", acc.name, "data", o("is_new_user", acc.isNew, "version_updated",
					acc.versionUpdated, "has_news", false, "demotion", acc.demotion));
			acc.isNew = false;
			acc.demotion = null;
		} else {
			Account acc = accounts.get(sessions.get(session(cookieHeader)));
			boolean timeout = acc == null;
			if (timeout) {
				acc = new Account(0, "Guest", this);
			}
			regenerateAmmo(acc);
			reply = answer(acc, name == null ? "" : name, params);
			if (timeout) {
				reply.put("sessionTimeout", true);
			}
		}
		Map<String, Object> result = o("action", name);
		result.putAll(reply);
		return gson.toJson(result);
	}

	private static String session(String cookieHeader) {
		if (cookieHeader != null) {
			for (String part : cookieHeader.split(";")) {
				if (part.trim().startsWith("PHPSESSID=")) {
					return part.trim().substring("PHPSESSID=".length());
				}
			}
		}
		return "";
	}

	private Account init(Map<String, String> params) {
		Account acc = null;
		int id = 0;
		try {
			id = Integer.parseInt(params.get("accounts_id"));
			acc = accounts.get(id);
		} catch (NumberFormatException e) {
			// no stored account id
		}
		if (acc == null) {
			id = id > 0 ? id : nextAccountId++;
			nextAccountId = Math.max(nextAccountId, id + 1);
			acc = new Account(id, "Player" + id, this);
			accounts.put(id, acc);
		}
		String version = null;
		try {
			version = JsonParser.parseString(params.get("versionToUpdate")).getAsJsonObject().get("version").getAsString();
		} catch (RuntimeException e) {
			// no version sent
		}
		acc.versionUpdated = acc.version != null && version != null && !version.equals(acc.version);
		acc.version = version;
		count(acc, LOGINS, 1);
		return acc;
	}

	private Map<String, Object> answer(Account acc, String name, Map<String, String> p) {
		switch (name) {
			case "getMainMenuData":
				return mainMenu(acc, p.get("requestSentOn"));
			case "getAmmo":
				return o("data", acc.ammo);
			case "getShopConfig":
				// The ammo tab starts with the account's unopened packs, opened for free (openAllPacks).
				List<Object> ammoPacks = packs(300);
				if (!acc.shareTaken) {
					Map<String, Object> free = pack(SHARE_ITEM[0], SHARE_ITEM[1], "ITEM_" + SHARE_ITEM[0], 0, SHARE_ITEM[3], 0);
					free.put("promo_type", 7);
					ammoPacks.add(0, free);
				}
				if (acc.packs > 0) {
					Map<String, Object> minePacks = pack(0, 200, "OWNED_PACKS", 0, acc.packs, 0);
					minePacks.put("is_mine_packs", true);
					ammoPacks.add(0, minePacks);
				}
				return o("diamonds", acc.diamonds, "shopData", o("ammoPacks", ammoPacks, "tacticsPacks", tacticPacks(acc),
						"pieces", packs(500)));
			case "getTactics":
				return o("tacticsPack", tacticPacks(acc));
			case "purchaseItem":
				return purchase(acc, intParam(p, "itemId"));
			case "openAllPacks":
				return o("data", openPacks(acc, acc.packs), "offers", tacticPacks(acc));
			case "getNoAmmoLeftOffer":
				return o("packageConfig", o("package_id", ITEMS[0][0], "id", "AMMO_" + ITEMS[0][3], "count", ITEMS[0][3],
						"is_ammo_offer", false, "item_id", ITEMS[0][0], "price", ITEMS[0][2]));
			case "getNoAmmoOffers":
			case "getNoDiamondsOffers":
				// Four offers, as many as the ammo packs: the dialog's "more offers" opens the whole shop.
				return o("current_diamonds", acc.diamonds, "offers", packs(300), "diamond_offers",
						diamondOffers(acc).subList(0, 4));
			case "getDiamondsOffers":
				return o("diamonds", diamondOffers(acc));
			case "takeFreeDiamonds":
				boolean free = !acc.freeDiamondsTaken;
				acc.freeDiamondsTaken = true;
				acc.diamonds += free ? FREE_DIAMONDS : 0;
				return diamondsReply(acc, free);
			case "buyDiamondsPackage":
				return diamondsReply(acc, verifyPurchase(acc, p.get("body")));
			case "getAllGunpowderInfo":
				return gunpowder(acc);
			case "craftTactic":
			case "breakTactic":
				return o("data", o("is_successful", trade(acc, name.equals("craftTactic"), intParam(p, "tacticId"),
						intParam(p, "ammount"))));
			case "updateTactics":
				String error = updateDeck(acc, p.get("tacticsToUpdate"));
				return o("error", error, "data", error.isEmpty() ? "updated" : "");
			case "getProfile":
				return profile(acc);
			case "getAllAchievements":
				return achievements(acc);
			case "receiveAchievementReward":
				return o("success", claimAchievement(acc, intParam(p, "achievement_id"), intParam(p, "achievement_stage")));
			case "changeName":
				String newName = p.get("account_name_new") == null ? "" : p.get("account_name_new").trim();
				boolean valid = !newName.isEmpty() && newName.length() <= 20;
				acc.name = valid ? newName : acc.name;
				return o("success", valid);
			case "uploadAvatar":
				byte[] image = new byte[0];
				try {
					image = java.util.Base64.getUrlDecoder().decode(JsonParser.parseString(p.get("avatar"))
							.getAsJsonObject().get("image").getAsString());
				} catch (RuntimeException e) {
					// no file sent
				}
				boolean isImage = image.length > 3 && ((image[0] & 0xff) == 0x89 && image[1] == 'P'
						|| (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
				if (isImage) {
					acc.avatar = "/avatar/" + acc.id + "-" + (avatars.size() + 1);
					avatars.put(acc.avatar, image);
				}
				return o("uploaded", isImage, "noFileRecieved", image.length == 0, "fileNotImage",
						image.length > 0 && !isImage);
			case "getPersonalInfo":
				return o("success", true, "tournament", tournament(acc), "tournamentPersonalInfo", personalInfo(acc));
			case "getRules":
				return o("success", 1, "tournament", tournament(acc), "tournamentRules", o("rules",
						"Win as many games as you can before the tournament ends.", "colors", o("yellow", "ffd200")));
			case "getRewardsTab":
				return o("success", 1, "tournament", tournament(acc), "data", prizes(acc));
			case "getRanklist":
				return o("success", 1, "tournament", tournament(acc), "tournamentRanklist", rankList(acc, false));
			case "getRanklistWithMe":
				return o("success", 1, "tournament", tournament(acc), "tournamentRanklistWithMe", rankList(acc, true));
			case "join":
			case "optOut":
				boolean join = name.equals("join");
				boolean changed = acc.tournamentStatus == (join ? CAN_JOIN : CAN_PLAY);
				acc.tournamentStatus = changed ? (join ? CAN_PLAY : CAN_JOIN) : acc.tournamentStatus;
				Map<String, Object> reply = o("tournament", tournament(acc));
				if (join) {
					reply.put("actionJoin", o("success", changed, "timeStart", date(System.currentTimeMillis())));
				} else {
					reply.put("success", changed);
				}
				return reply;
			case "rankingSeen":
				acc.tournamentStatus = acc.tournamentStatus == RESULTS ? CAN_JOIN : acc.tournamentStatus;
				return o("success", true, "tournament", tournament(acc));
			case "claimReward":
				boolean prize = intParam(p, "tournamentId") == PAST_TOURNAMENT_ID && !acc.pastPrizeClaimed;
				if (prize) {
					acc.pastPrizeClaimed = true;
					for (int[] reward : PAST_REWARDS) {
						give(acc, reward[0], reward[1]);
					}
				}
				return o("success", prize, "gold", acc.gold, "diamonds", acc.diamonds, "tournament", tournament(acc));
			case "loadMissions":
				return missions(acc, true);
			case "buyCastle":
			case "unlockCastle":
				return missions(acc, castle(acc, intParam(p, "castleId"), name.equals("buyCastle") ? 2 : 1));
			case "selectCastle":
				return o("success", castle(acc, intParam(p, "castleId"), 3));
			case "refreshMission":
				return refreshMission(acc, intParam(p, "id"));
			case "claimMissionReward":
				return claimMission(acc, intParam(p, "id"), intParam(p, "reloadMissionId"));
			case "getLastDaysPoints":
				return lastDaysPoints(acc);
			case "getDivisionData":
				return o("data", o("name", "League " + acc.divisionType, "type", acc.divisionType, "members",
						division(acc)));
			case "doubleEndGameReward":
			case "endGameRewardForLoser":
				endGame(acc, p.get("rewards"));
				return o("success", true);
			case "claimRewardForGameInstalled":
				int gameId = intParam(p, "gameId");
				if (gameId >= 1 && gameId <= 3 && acc.claimedGames.add(gameId)) {
					give(acc, commercialReward(gameId), 5 * gameId);
				}
				return o("success", true);
			case "saveChoosenPercent":
				acc.promo = acc.promo == 1 ? 3 : acc.promo;
				acc.promoEnd = System.currentTimeMillis() + 3600000L;
				return o("success", true);
			case "oneTimePromoRecieved":
				acc.promo = acc.promo == 2 ? 0 : acc.promo;
				return o("success", true);
			case "claimLeagueReward":
				for (int i = 0; acc.promotionRewards != null && i < LEAGUE_REWARDS.length; i++) {
					give(acc, LEAGUE_REWARDS[i][0], LEAGUE_REWARDS[i][1]);
				}
				acc.promotionRewards = null;
				return o("success", true);
			case "rate":
				acc.rated = true;
				return o("success", true);
			case "logTutorialEnd":
				if ("1".equals(p.get("finished")) && !acc.tutorialRewarded) {
					acc.tutorialRewarded = true;
					for (int[] reward : TUTORIAL_REWARDS) {
						give(acc, reward[0], reward[1]);
					}
				}
				return o("success", true);
			default:
				// openShop, denyPurchase and the other tracking calls change nothing here.
				return o("success", true);
		}
	}

	// ---------------------------------------------------------------- state changes

	private void give(Account acc, int rewardId, int count) {
		if (rewardId >= 1 && rewardId <= TACTICS) {
			acc.tactics[rewardId] += count;
		} else if (rewardId >= 100 && rewardId < 200) {
			acc.diamonds += count;
		} else if (rewardId >= 200 && rewardId < 300) {
			acc.packs += count;
		} else if (rewardId >= 300 && rewardId < 500) {
			acc.ammo += count;
		} else if (rewardId >= 500 && rewardId < 600) {
			acc.gold += count;
		} else if (rewardId >= 601 && rewardId <= 603) {
			acc.medals[rewardId - 601] += count;
		}
	}

	private void count(Account acc, int counter, int n) {
		acc.counters[counter] += n;
		for (Mission m : acc.missions) {
			if (m.kind == counter) {
				m.progress = Math.min(m.max, m.progress + n);
			}
		}
	}

	private void regenerateAmmo(Account acc) {
		long now = System.currentTimeMillis();
		long ticks = (now - acc.ammoTick) / AMMO_MILLIS;
		if (acc.ammo >= MAX_AMMO) {
			acc.ammoTick = now;
		} else if (ticks > 0) {
			acc.ammo = (int) Math.min(MAX_AMMO, acc.ammo + ticks);
			acc.ammoTick += ticks * AMMO_MILLIS;
		}
	}

	private Map<String, Object> purchase(Account acc, int itemId) {
		int[] item = itemId == SHARE_ITEM[0] && !acc.shareTaken ? SHARE_ITEM : null;
		for (int[] candidate : ITEMS) {
			item = candidate[0] == itemId ? candidate : item;
		}
		Map<String, Object> data = o("success", false, "error", "not_enough_diamonds", "offers", tacticPacks(acc));
		Map<String, Object> reply = o("ammo", acc.ammo, "diamonds", acc.diamonds, "gold", acc.gold, "data", data);
		if (item == null) {
			data.put("error", "unknown_item");
		} else if (acc.diamonds < item[2]) {
			// The shortfall, as the client shows it in the "not enough diamonds" dialog.
			reply.put("diamonds", item[2] - acc.diamonds);
		} else {
			acc.diamonds -= item[2];
			acc.shareTaken |= item == SHARE_ITEM;
			if (item[1] == 200) {
				acc.packs += item[3];
				data.put("tacticsData", openPacks(acc, item[3]));
			} else {
				give(acc, item[1], item[3] + item[4]);
				if (item[1] == 300 && item != SHARE_ITEM) {
					count(acc, AMMO_BUYS, 1);
				}
			}
			reply.putAll(o("ammo", acc.ammo, "diamonds", acc.diamonds, "gold", acc.gold));
			data.putAll(o("success", true, "error", "", "offers", tacticPacks(acc)));
		}
		return reply;
	}

	/** Opens packs, three random tactics each, and returns {tacticId: count}. */
	private Map<String, Object> openPacks(Account acc, int packs) {
		Map<String, Object> won = new LinkedHashMap<String, Object>();
		for (int i = 0; i < packs * 3; i++) {
			int tactic = 1 + random.nextInt(TACTICS);
			acc.tactics[tactic]++;
			Integer before = (Integer) won.get(String.valueOf(tactic));
			won.put(String.valueOf(tactic), before == null ? 1 : before + 1);
		}
		acc.packs -= packs;
		count(acc, PACKS, packs);
		return won;
	}

	/**
	 * Credits a store purchase only when the billing stand-in reported it paid: its signature of the
	 * purchase data checks out (StoreSignature), "purchaseState" is 0, "productId" is one of the
	 * diamond packages and "purchaseToken" was not credited before.
	 */
	private boolean verifyPurchase(Account acc, String body) {
		try {
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			String originalJson = request.get("mOriginalJson").getAsString();
			JsonObject purchase = JsonParser.parseString(originalJson).getAsJsonObject();
			String token = purchase.get("purchaseToken").getAsString();
			String sku = purchase.get("productId").getAsString();
			if (!StoreSignature.verify(originalJson, request.get("mSignature").getAsString())
					|| purchase.get("purchaseState").getAsInt() != 0 || acc.purchaseTokens.contains(token)) {
				return false;
			}
			for (int[] pkg : DIAMOND_PACKAGES) {
				if (sku.equals(SKU_PREFIX + pkg[0])) {
					acc.purchaseTokens.add(token);
					acc.diamonds += pkg[1] + bonus(acc, pkg);
					return true;
				}
			}
		} catch (RuntimeException e) {
			// not a purchase the store reported
		}
		return false;
	}

	private boolean trade(Account acc, boolean craft, int tactic, int amount) {
		if (tactic < 1 || tactic > TACTICS || amount < 1) {
			return false;
		}
		int cost = (craft ? craftPrice(tactic) : breakPrice(tactic)) * amount;
		boolean ok = craft ? acc.gold >= cost : acc.tactics[tactic] - amount >= 1;
		if (ok) {
			acc.gold += craft ? -cost : cost;
			acc.tactics[tactic] += craft ? amount : -amount;
			if (craft) {
				count(acc, CRAFTED, amount);
			}
		}
		return ok;
	}

	private String updateDeck(Account acc, String json) {
		boolean[] selected = new boolean[TACTICS + 1];
		int chosen = 0;
		try {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
				int tactic = Integer.parseInt(e.getKey());
				if (tactic >= 1 && tactic <= TACTICS && "1".equals(e.getValue().getAsString()) && acc.tactics[tactic] > 0) {
					selected[tactic] = true;
					chosen++;
				}
			}
		} catch (RuntimeException e) {
			return "bad request";
		}
		if (chosen < MIN_DECK) {
			return "at least " + MIN_DECK + " cards";
		}
		acc.selected = selected;
		return "";
	}

	private boolean claimAchievement(Account acc, int id, int stage) {
		boolean ok = id >= 1 && id < ACHIEVEMENT_GOALS.length && stage >= 0 && stage < 3
				&& acc.counters[id] >= ACHIEVEMENT_GOALS[id][stage] && !acc.achievementTaken[id][stage];
		if (ok) {
			acc.achievementTaken[id][stage] = true;
			give(acc, ACHIEVEMENT_REWARDS[id], ACHIEVEMENT_AMOUNTS[id][stage]);
		}
		return ok;
	}

	/** Castle actions: 1 unlock with bricks, 2 buy with diamonds, 3 select an owned one. */
	private boolean castle(Account acc, int castleId, int action) {
		int state = -1;
		int index = 0;
		for (int i = 0; i < CASTLES.length; i++) {
			if (CASTLES[i] == castleId) {
				state = castleState(acc, i);
				index = i;
			}
		}
		boolean ok = state == action || (action == 3 && state == 4)
				|| (action == 2 && state == 1);
		if (ok && action == 2) {
			ok = acc.diamonds >= castlePrice(index);
			acc.diamonds -= ok ? castlePrice(index) : 0;
		}
		if (ok) {
			if (!acc.castles.contains(castleId)) {
				acc.castles.add(castleId);
				acc.bricks = 0;
			}
			acc.selectedCastle = castleId;
		}
		return ok;
	}

	private Map<String, Object> refreshMission(Account acc, int id) {
		Map<String, Object> data = o("diamonds", acc.diamonds, "refreshedMissionId", String.valueOf(id));
		for (int i = 0; i < acc.missions.size(); i++) {
			Mission m = acc.missions.get(i);
			if (m.id == id && acc.diamonds >= m.price) {
				acc.diamonds -= m.price;
				Mission fresh = newMission(acc, MISSION_KINDS[random.nextInt(MISSION_KINDS.length)]);
				acc.missions.set(i, fresh);
				data.putAll(o("diamonds", acc.diamonds, "new_mission", mission(acc, fresh)));
				return o("success", true, "data", data);
			}
		}
		return o("success", false, "data", data);
	}

	private Map<String, Object> claimMission(Account acc, int id, int reloadId) {
		for (int i = 0; i < acc.missions.size(); i++) {
			Mission m = acc.missions.get(i);
			if (m.id == id && m.progress >= m.max) {
				give(acc, m.rewardId, m.rewardCount);
				int castle = progressCastle(acc);
				acc.bricks = castle < 0 ? acc.bricks : Math.min(castleBricks(castle), acc.bricks + m.bricks);
				acc.missions.remove(i);
				for (int r = 0; r < acc.reloadMissions.size(); r++) {
					if (acc.reloadMissions.get(r).id == reloadId) {
						acc.missions.add(i, acc.reloadMissions.remove(r));
						acc.reloadMissions.add(newMission(acc, MISSION_KINDS[random.nextInt(MISSION_KINDS.length)]));
					}
				}
				count(acc, MISSIONS, 1);
				return o("success", true, "data", o("progressBar", progressBar(acc)));
			}
		}
		return o("success", false);
	}

	/** The game-over video's rewards; the match itself was counted in gameEnded. */
	private void endGame(Account acc, String rewards) {
		try {
			for (JsonElement e : JsonParser.parseString(rewards).getAsJsonArray()) {
				give(acc, e.getAsJsonObject().get("type").getAsInt(), e.getAsJsonObject().get("count").getAsInt());
			}
		} catch (RuntimeException e) {
			// no rewards sent
		}
	}

	// ---------------------------------------------------------------- replies

	private Map<String, Object> mainMenu(Account acc, String requestSentOn) {
		long sentOn = 0;
		try {
			sentOn = Long.parseLong(requestSentOn);
		} catch (NumberFormatException e) {
			// not sent
		}
		int level = 1 + acc.experience / 100;
		long secondsToAmmo = acc.ammo >= MAX_AMMO ? 0 : (AMMO_MILLIS - (System.currentTimeMillis() - acc.ammoTick)) / 1000;
		boolean missionsGlow = false;
		for (Mission m : acc.missions) {
			missionsGlow |= m.progress >= m.max;
		}
		List<Object> commercials = new ArrayList<Object>();
		for (int game = 1; game <= 3; game++) {
			commercials.add(o("isGameCommercial", true, "rewardCount", 5 * game, "rewardType",
					commercialReward(game) == 100 ? "diamonds" : "gold", "rewardId", commercialReward(game), "imageURL", "",
					"commercialString", "Install game " + game, "commersialString1", "and get a reward", "gameId", game,
					"androidMarketURL", "market://details?id=org.pelrirel.game" + game, "priceToClaim", false));
		}
		Map<String, Object> data = o("id", acc.id, "wins", acc.counters[WINS], "name", acc.name, "name_id", acc.id,
				"ammo", acc.ammo, "gold", acc.gold, "seconds_to_next_ammo_generation", secondsToAmmo,
				"ranking", ranking(acc), "points", acc.points, "points_for_promotion", 300,
				"division_type", acc.divisionType, "division_stage", acc.divisionStage, "diamonds", acc.diamonds,
				"players_online", 100 + accounts.size(), "packs_count", acc.packs, "rating", 0.0,
				"experience", acc.experience, "pieces", acc.gold, "level", level,
				"experience_for_next_level", level * 100, "experience_for_previous_level", (level - 1) * 100,
				"gc_requests_count", 0);
		data.put("promotionRewards", acc.promotionRewards);
		// Promotions of an account: 1 choose a percent (new account), 3 the chosen one runs for an hour,
		// 2 a one-time offer (after the next game), 0 none.
		long promoLeft = acc.promo == 3 ? Math.max(0, (acc.promoEnd - System.currentTimeMillis()) / 1000) : 0;
		boolean oto = acc.promo == 2;
		return o("data", data, "promoData", o("promoId", acc.promo == 3 ? 0 : acc.promo, "promotionPercent",
				promoLeft > 0 ? 2 : 0, "promotionTimeLeft", promoLeft,
				"ammoPromotion", false, "tacticPromotion", false, "freeDiamondsPackage", !acc.freeDiamondsTaken,
				"percents", acc.promo == 1 ? 2 : 0, "oneTimePercent", oto ? 50 : 0, "timeLeft", oto ? 3600 : 0,
				"id", oto ? OTO_SKU : "", "otoId", oto ? 1 : 0, "bonusesText", oto ? "+50% diamonds" : "",
				"originalId", oto ? SKU_PREFIX + DIAMOND_PACKAGES[2][0] : "", "showShop", false,
				"promoObject", oto ? o("type", 100, "count", 300) : null,
				"bonuses", oto ? Arrays.asList(o("type", 3, "count", 1), o("type", 7, "count", 1)) : null),
				"tournament", tournament(acc),
				"nextTournamentData", o("nextTournamentStartTime", date(tournamentEnd + 3600000L),
						"nextTournamentTimeLeft", (tournamentEnd + 3600000L - System.currentTimeMillis()) / 1000),
				"commercials", o("shouldShowCommercials", true, "shouldShowVideoCommercial", false,
						"shouldShowGamesCommercial", true, "allCommercials", commercials),
				"interstitialVideo", o("shouldShowVideoBeforePlay", false, "interstitialType", 0),
				"avatarUrl", avatarUrl(acc), "requestSentOn", sentOn,
				"showRatePopup", acc.played && !acc.rated, "showAd", 0, "missionsGlow", missionsGlow,
				// The menu's tutorial steps, each until the account has done it once.
				"tutorialValues", o("showFreePacks", acc.counters[PACKS] == 0 && acc.packs > 0,
						"showDiamondShop", !acc.freeDiamondsTaken, "showAmmoShop", acc.counters[AMMO_BUYS] == 0));
	}

	private static int commercialReward(int gameId) {
		return gameId == 2 ? 500 : 100;
	}

	private static List<Object> packs(int kind) {
		List<Object> list = new ArrayList<Object>();
		for (int[] item : ITEMS) {
			if (item[1] == kind) {
				list.add(pack(item[0], item[1], item[1] == 300 && item[3] == 25 ? "AMMO_PROMOTION_30" : "ITEM_" + item[0],
						item[2], item[3], item[4]));
			}
		}
		return list;
	}

	private static Map<String, Object> pack(int itemId, int rewardId, String id, int price, int base, int bonus) {
		return o("item_id", itemId, "reward_id", rewardId, "id", id, "price", price, "base_ammount", base,
				"bonus_ammount", bonus, "name", id, "is_mine_packs", false, "count", base + bonus, "old_count", 0,
				"promo_type", 0, "discount", 0, "old_price", 0);
	}

	/** The pack buttons: the free "open all" (item 0) while the account owns packs, then the paid ones. */
	private static List<Object> tacticPacks(Account acc) {
		List<Object> list = packs(200);
		if (acc.packs > 0) {
			list.add(0, pack(0, 200, "OWNED_PACKS", 0, acc.packs, 0));
		}
		return list;
	}

	/**
	 * The store's packages, with the +30 % while it runs, and the free one until taken (an empty
	 * price shows "Free"). None is sold below its price, so none has an original price to strike through.
	 */
	private static List<Object> diamondOffers(Account acc) {
		List<Object> list = new ArrayList<Object>();
		for (int[] pkg : DIAMOND_PACKAGES) {
			String price = String.format(Locale.US, "%.2f $", pkg[3] / 100f);
			list.add(o("package_id", pkg[0], "price", price, "discount", plus30(acc) ? PROMO_PERCENT : 0, "diamonds",
					pkg[1] + bonus(acc, pkg), "id", SKU_PREFIX + pkg[0], "base_diamonds", pkg[1], "bonus_diamonds",
					bonus(acc, pkg), "promo_type", plus30(acc) ? PLUS_30 : 0));
		}
		if (!acc.freeDiamondsTaken) {
			list.add(0, o("package_id", 0, "price", "", "discount", 0, "diamonds", FREE_DIAMONDS, "id", "free_diamonds",
					"base_diamonds", FREE_DIAMONDS, "bonus_diamonds", 0, "promo_type", 7));
		}
		return list;
	}

	private static boolean plus30(Account acc) {
		return acc.promo == 3 && acc.promoEnd > System.currentTimeMillis();
	}

	/** A store package's bonus diamonds: its own, and 30 % of its base while the chosen promotion runs. */
	private static int bonus(Account acc, int[] pkg) {
		return pkg[2] + (plus30(acc) ? pkg[1] * PROMO_PERCENT / 100 : 0);
	}

	private static Map<String, Object> diamondsReply(Account acc, boolean success) {
		return o("success", success, "diamondsCount", acc.diamonds, "gold", acc.gold, "ammo", acc.ammo);
	}

	private static int craftPrice(int tactic) {
		return 20 + 5 * tactic;
	}

	private static int breakPrice(int tactic) {
		return craftPrice(tactic) / 4;
	}

	private static Map<String, Object> gunpowder(Account acc) {
		List<Object> tactics = new ArrayList<Object>();
		for (int t = 1; t <= TACTICS; t++) {
			tactics.add(o("tacticId", t, "ammountBreak", breakPrice(t), "ammountCraft", craftPrice(t), "count",
					acc.tactics[t], "isSelected", acc.selected[t]));
		}
		return o("data", o("gunpowder", acc.gold, "minTacticsForBreak", 1, "tactics", tactics));
	}

	private Map<String, Object> profile(Account acc) {
		int unclaimed = 0;
		for (int id = 1; id < ACHIEVEMENT_GOALS.length; id++) {
			for (int s = 0; s < 3; s++) {
				unclaimed += acc.counters[id] >= ACHIEVEMENT_GOALS[id][s] && !acc.achievementTaken[id][s] ? 1 : 0;
			}
		}
		List<Object> medals = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			medals.add(o("id", 601 + i, "count", acc.medals[i]));
		}
		return o("data", o("completeAchievementsCount", unclaimed, "tournamentsPrizesCount", acc.pastPrizeClaimed ? 0 : 1,
				"name", acc.name, "stats", o("division_type", acc.divisionType, "division_stage", acc.divisionStage,
						"points", acc.points, "wins", acc.counters[WINS]),
				"lastFiveGames", lastFive(acc), "medals", medals));
	}

	private static List<Integer> lastFive(Account acc) {
		List<Integer> games = new ArrayList<Integer>(Arrays.asList(0, 0, 0, 0, 0));
		games.addAll(acc.lastGames);
		return games.subList(games.size() - 5, games.size());
	}

	/** The uploaded avatar, else one drawn for the account. */
	private String avatarUrl(Account acc) {
		return "http://127.0.0.1:" + getPort() + (acc.avatar != null ? acc.avatar : "/avatar/" + acc.id + ".png");
	}

	private static Map<String, Object> achievements(Account acc) {
		List<Object> list = new ArrayList<Object>();
		for (int id = 1; id < ACHIEVEMENT_GOALS.length; id++) {
			// From the first stage not yet taken, which the client shows (the last one once all are).
			int first = 0;
			while (first < 2 && acc.achievementTaken[id][first]) {
				first++;
			}
			List<Object> stages = new ArrayList<Object>();
			for (int s = first; s < 3; s++) {
				stages.add(o("maxStage", 3, "id", id, "stage", s, "timesAchieved", acc.counters[id],
						"timesAchievedForNextStage", ACHIEVEMENT_GOALS[id][s], "isCompleted",
						acc.counters[id] >= ACHIEVEMENT_GOALS[id][s], "isRewardTaken", acc.achievementTaken[id][s],
						"rewardId", ACHIEVEMENT_REWARDS[id], "rewardAmmount", ACHIEVEMENT_AMOUNTS[id][s]));
			}
			list.add(stages);
		}
		return o("data", o("achievements", list));
	}

	// Rewards of the past tournament, where every account placed third.
	private static final int[][] PAST_REWARDS = {{100, 20}, {500, 200}, {603, 1}};
	private static final String[] REWARD_NAMES = {"Diamonds", "Gold", "Bronze Medal"};

	private List<Object> personalInfo(Account acc) {
		List<Object> rewards = new ArrayList<Object>();
		for (int i = 0; i < PAST_REWARDS.length && !acc.pastPrizeClaimed; i++) {
			rewards.add(o("rewardId", PAST_REWARDS[i][0], "amount", PAST_REWARDS[i][1], "name", REWARD_NAMES[i]));
		}
		List<Object> list = new ArrayList<Object>();
		list.add(o("place", String.valueOf(PAST_PLACE), "hitRatio", 55, "countVictories", 12, "all_games", 20,
				"tournamentId", PAST_TOURNAMENT_ID, "startDate", "2026-01-01 12:00:00", "rewards", rewards));
		if (acc.tournamentStatus == CAN_PLAY) {
			list.add(0, o("place", String.valueOf(place(acc)), "hitRatio", 0, "countVictories", acc.tournamentWins,
					"all_games", acc.tournamentWins, "tournamentId", TOURNAMENT_ID, "startDate", date(tournamentStart),
					"rewards", new ArrayList<Object>()));
		}
		return list;
	}

	private Map<String, Object> tournament(Account acc) {
		int players = BOTS;
		for (Account a : accounts.values()) {
			players += a.tournamentStatus == CAN_PLAY ? 1 : 0;
		}
		return o("tournamentId", acc.tournamentStatus == RESULTS ? PAST_TOURNAMENT_ID : TOURNAMENT_ID, "status",
				acc.tournamentStatus, "timeLeft",
				Math.max(0, (tournamentEnd - System.currentTimeMillis()) / 1000), "playersCount", players);
	}

	/** Tournament players, best first: generated bots and the accounts that joined. */
	private List<Map<String, Object>> standings(Account me) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < BOTS; i++) {
			list.add(player(i + 1, "Gunner " + (i + 1), 60 - 2 * i, 80.0 - i, i % 5, false, ""));
		}
		for (Account a : accounts.values()) {
			if (a.tournamentStatus == CAN_PLAY) {
				list.add(player(a.id, a.name, a.tournamentWins, 50.0, a.divisionType, a == me, avatarUrl(a)));
			}
		}
		list.sort((x, y) -> (Integer) y.get("countVictories") - (Integer) x.get("countVictories"));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).putAll(o("hasMedal", i < 3, "medalType", i < 3 ? 601 + i : 0));
		}
		return list;
	}

	private static Map<String, Object> player(int id, String name, int wins, double hitRatio, int league, boolean me,
			String avatarUrl) {
		return o("nickname", name, "accountsId", id, "gameCenterId", "", "countVictories", wins, "hitRatio", hitRatio,
				"allGames", wins + 10, "league", league, "isMe", me, "avatarUrl", avatarUrl);
	}

	private int place(Account acc) {
		List<Map<String, Object>> list = standings(acc);
		for (int i = 0; i < list.size(); i++) {
			if (Boolean.TRUE.equals(list.get(i).get("isMe"))) {
				return i + 1;
			}
		}
		return 0;
	}

	private Map<String, Object> rankList(Account acc, boolean aroundMe) {
		List<Map<String, Object>> list = standings(acc);
		int me = place(acc) - 1;
		int from = aroundMe && me >= 0 ? Math.max(0, Math.min(me - 5, list.size() - 10)) : 0;
		List<Object> out = new ArrayList<Object>();
		if (!aroundMe && me >= 20) {
			out.add(list.get(me));
		}
		return o("inRankList", new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + (aroundMe ? 10 : 20)))),
				"outOfRankList", out);
	}

	private Map<String, Object> prizes(Account acc) {
		List<Map<String, Object>> top = standings(acc);
		List<Object> players = new ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			players.add(o("tournamentId", TOURNAMENT_ID, "place", i + 1, "isRewardClaimed", false, "accountsId",
					top.get(i).get("accountsId"), "name", top.get(i).get("nickname"), "gameCenterId", "",
					"league", top.get(i).get("league"), "isMe", top.get(i).get("isMe")));
		}
		String[] places = {"1", "2", "3", "4-10"};
		String[] medals = {"Gold Medal", "Silver Medal", "Bronze Medal"};
		List<Object> rewardsForPlaces = new ArrayList<Object>();
		for (int i = 0; i < places.length; i++) {
			// The past tournament's third place, which the account took, shows what its claim gives.
			boolean mine = i == PAST_PLACE - 1 && acc.tournamentStatus == RESULTS;
			List<Object> rewards = new ArrayList<Object>();
			rewards.add(o("id", 100, "ammount", mine ? PAST_REWARDS[0][1] : 40 / (i + 1), "rewardedForPlace", i + 1,
					"name", "Diamonds"));
			rewards.add(o("id", 500, "ammount", mine ? PAST_REWARDS[1][1] : 400 / (i + 1), "rewardedForPlace", i + 1,
					"name", "Gold"));
			if (i < 3) {
				rewards.add(o("id", 601 + i, "ammount", 1, "rewardedForPlace", i + 1, "name", medals[i]));
			}
			rewardsForPlaces.add(o("rewardedForPlace", places[i], "title", "Place " + places[i], "shouldClaim", mine,
					"isRewardClaimed", mine && acc.pastPrizeClaimed, "rewards", rewards));
		}
		return o("players", players, "rewardsForPlaces", rewardsForPlaces);
	}

	private static int castlePrice(int index) {
		return 50 * index;
	}

	private static int castleBricks(int index) {
		return 5 * index;
	}

	/** Index of the castle the bricks build towards: the first one not owned, or -1. */
	private static int progressCastle(Account acc) {
		for (int i = 0; i < CASTLES.length; i++) {
			if (!acc.castles.contains(CASTLES[i])) {
				return i;
			}
		}
		return -1;
	}

	/** 0 locked, 1 unlock free (bricks complete), 2 buy with diamonds, 3 owned, 4 selected. */
	private static int castleState(Account acc, int index) {
		int castle = CASTLES[index];
		if (castle == acc.selectedCastle) {
			return 4;
		} else if (acc.castles.contains(castle)) {
			return 3;
		} else if (index == progressCastle(acc)) {
			return acc.bricks >= castleBricks(index) ? 1 : 2;
		}
		return 0;
	}

	private static Map<String, Object> progressBar(Account acc) {
		int castle = progressCastle(acc);
		return castle < 0 ? null : o("maxProgress", castleBricks(castle), "currentProgress", acc.bricks, "castleId",
				CASTLES[castle]);
	}

	private Map<String, Object> missions(Account acc, boolean success) {
		List<Object> missions = new ArrayList<Object>();
		List<Object> reloads = new ArrayList<Object>();
		List<Object> castles = new ArrayList<Object>();
		for (Mission m : acc.missions) {
			missions.add(mission(acc, m));
		}
		for (Mission m : acc.reloadMissions) {
			reloads.add(mission(acc, m));
		}
		for (int i = 0; i < CASTLES.length; i++) {
			castles.add(o("id", CASTLES[i], "name", CASTLE_NAMES[i], "price", castlePrice(i), "price_in_bricks",
					castleBricks(i), "state", castleState(acc, i)));
		}
		return o("success", success, "data", o("nextMissions", date(System.currentTimeMillis() + 24 * 3600000L),
				"diamonds", acc.diamonds, "progressBar", progressBar(acc), "missions", missions, "reloadMissions", reloads,
				"castles", castles));
	}

	private Mission newMission(Account acc, int kind) {
		Mission m = new Mission();
		m.id = acc.nextMissionId++;
		m.kind = kind;
		m.max = MISSION_GOALS[kind];
		int[][] rewards = {{100, 5}, {500, 100}, {300, 10}, {200, 1}, {1 + random.nextInt(TACTICS), 1}};
		int[] reward = rewards[random.nextInt(rewards.length)];
		m.rewardId = reward[0];
		m.rewardCount = reward[1];
		m.bricks = 1 + random.nextInt(3);
		m.price = 5;
		return m;
	}

	private static Map<String, Object> mission(Account acc, Mission m) {
		return o("id", m.id, "refreshWithVideo", false, "accounts_id", acc.id, "bricksCount", m.bricks, "rewardId",
				m.rewardId, "price", m.price, "missionId", m.kind, "maxProgress", m.max, "currentProgress", m.progress,
				"rewardCount", m.rewardCount, "titleMission", String.format(Locale.US, MISSION_TITLES[m.kind], m.max),
				"canClaim", m.progress >= m.max);
	}

	private List<Object> division(Account acc) {
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 19; i++) {
			members.add(o("wins", 20 - i, "points", 200 - 10 * i, "name", "Gunner " + (i + 1), "id", i + 1));
		}
		members.add(o("wins", acc.counters[WINS], "points", acc.points, "name", acc.name, "id", acc.id));
		members.sort((x, y) -> (Integer) y.get("points") - (Integer) x.get("points"));
		return new ArrayList<Object>(members);
	}

	private int ranking(Account acc) {
		List<Object> members = division(acc);
		for (int i = 0; i < members.size(); i++) {
			if (((Map<?, ?>) members.get(i)).get("id").equals(acc.id)) {
				return i + 1;
			}
		}
		return 0;
	}

	private static Map<String, Object> lastDaysPoints(Account acc) {
		List<Object> days = new ArrayList<Object>();
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		for (int i = 6; i >= 0; i--) {
			LocalDate day = today.minusDays(i);
			Integer points = acc.dayPoints.get(day.toEpochDay());
			days.add(o("points", String.valueOf(points == null ? 0 : points), "isActive", i == 0 || points != null,
					"day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US)));
		}
		return o("data", o("points_per_last_days", days));
	}

	private static String date(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}

	private static int intParam(Map<String, String> params, String key) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, Object> o(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	// ---------------------------------------------------------------- state

	private static class Mission {
		int id, kind, max, progress, rewardId, rewardCount, bricks, price;
	}

	private static class Account {
		final int id;
		String name;
		String version;
		boolean isNew = true, versionUpdated, freeDiamondsTaken, pastPrizeClaimed, shareTaken, tutorialRewarded;
		String avatar;
		int diamonds = 50, gold = 500, ammo = MAX_AMMO, packs = 2;
		long ammoTick = System.currentTimeMillis();
		int points, experience, divisionType, divisionStage = 4, tournamentStatus = RESULTS, tournamentWins;
		int promo = 1;
		long promoEnd;
		boolean rated, played;
		List<Object> promotionRewards;
		Map<String, Object> demotion;
		int bricks, selectedCastle = CASTLES[0], nextMissionId = 1;
		int[] tactics = new int[TACTICS + 1];
		boolean[] selected = new boolean[TACTICS + 1];
		int[] counters = new int[8];
		int[] medals = new int[3];
		boolean[][] achievementTaken = new boolean[ACHIEVEMENT_GOALS.length][3];
		List<Integer> lastGames = new ArrayList<Integer>();
		Map<Long, Integer> dayPoints = new HashMap<Long, Integer>();
		Set<Integer> castles = new HashSet<Integer>(Arrays.asList(CASTLES[0]));
		Set<Integer> claimedGames = new HashSet<Integer>();
		Set<String> purchaseTokens = new HashSet<String>();
		List<Mission> missions = new ArrayList<Mission>();
		List<Mission> reloadMissions = new ArrayList<Mission>();

		Account(int id, String name, GameServerStandIn server) {
			this.id = id;
			this.name = name;
			for (int t = 1; t <= MIN_DECK; t++) {
				tactics[t] = 2;
				selected[t] = true;
			}
			missions.add(server.newMission(this, LOGINS));
			missions.add(server.newMission(this, GAMES));
			missions.add(server.newMission(this, PACKS));
			for (int i = 0; i < 3; i++) {
				reloadMissions.add(server.newMission(this, MISSION_KINDS[server.random.nextInt(MISSION_KINDS.length)]));
			}
		}
	}
}
