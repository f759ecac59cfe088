/*
 * Drives the menu's server requests through StandInRequests.send against a GameServerStandIn, with
 * a headless libGDX app supplying Gdx.app so a MenuScreen can be built and its replies handled on
 * the render thread. The server's URL goes into the shared PreferencesManager under
 * php_production_url before any test runs, and newAccount drops the cookie and posts initAction
 * before each test. Helpers turn key/value pairs into GET parameters and add up tactic counts, so
 * most tests compare balances before and after a purchase, an opened pack, or a crafted or broken
 * tactic. The last two tests need no server: they check the deck body format and how purchase
 * replies parse.
 */
package org.pelrirel.onlineartillery.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.onlineartillery.StandInRequests.send;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.asyncservice.parser.ParserFactory;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.DiamondShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InsufficientResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.JoinTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse.DiamondData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseResponse.PurchaseData.TacticsData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopResponse.PackData;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.ShopTacticsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.SuccessResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TacticsDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TacticsDataResponse.Data.Tactic;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.HttpServiceUtil;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/**
 * The menu's jobs below their dialogs: menu data, shop, diamonds, "not enough", tactic packs and
 * the tactics inventory, with the requests as the dialogs send them, answered by the stand-in game
 * server and parsed on the render thread; each test starts a new account.
 */
public class MenuJobsTest {

	/**
	 * Creating it sets Gdx.app, which the menu test posts its screen to, and stop exits it.
	 */
	private static HeadlessApplication app;
	/**
	 * One server serves the whole class, and each test still gets its own account from newAccount.
	 */
	private static GameServerStandIn server;
	/**
	 * A shared singleton, so every key the tests write here is removed again in stop.
	 */
	private static PreferencesManager prefs;

	@BeforeClass
	public static void start() throws Exception {
		// Set before the HeadlessApplication is built, so libGDX does not try to load its native
		// libraries in the test JVM.
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
		server = GameServerStandIn.start(0);
		prefs = PreferencesManager.getInstance();
		// Points the game's requests at this server, so it must be set before newAccount sends the
		// first request.
		prefs.putString("php_production_url", server.getUrl());
	}

	@AfterClass
	public static void stop() {
		// Removes the URL, the session cookie, and the two values MenuScreen stores, so none of
		// them outlive this class.
		prefs.remove("php_production_url");
		prefs.remove("cookie");
		prefs.remove("tournamentId");
		prefs.remove("available_ammo");
		server.stop();
		app.exit();
	}

	@Before
	public void newAccount() throws Exception {
		// Dropping the cookie first makes the initAction below open a new account instead of
		// continuing the previous test's one.
		prefs.remove("cookie");
		send("POST", "initAction", null, "versionToUpdate={}");
	}


	/** A GET as the dialogs send it: the action, then the method and other parameters in pairs. */
	private static <T> T get(String action, String... params) throws Exception {
		// Parameters are read two at a time, so their count must be even, or the last key throws
		// ArrayIndexOutOfBoundsException. A repeated key keeps its last value. For example,
		// get("shopAction", "method", "getShopConfig") sends {method=getShopConfig}.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		// T is inferred from the caller's assignment or cast, so a reply of another response type
		// fails there with ClassCastException.
		return send("GET", action, map, null);
	}

	/**
	 * The same purchaseItem call buys ammo, gold and tactic packs, with isInGame 0 as the shop
	 * dialogs send it, and its reply carries the new balances.
	 */
	private static PurchaseResponse buy(PackData pack) throws Exception {
		return get("shopAction", "method", "purchaseItem", "itemId", String.valueOf(pack.getItemId()), "isInGame", "0");
	}

	private static MainMenuDataResponse.Data menu() throws Exception {
		return ((MainMenuDataResponse) get("getMainMenuData", "requestSentOn", "0")).getData();
	}

	private static TacticsDataResponse.Data tactics() throws Exception {
		return ((TacticsDataResponse) get("gunpowderAction", "method", "getAllGunpowderInfo")).getData();
	}

	/**
	 * Adds up the copies held of every tactic, so won packs show as a rise in this total whatever
	 * tactics they gave.
	 */
	private static int owned(TacticsDataResponse.Data data) {
		int count = 0;
		for (Tactic tactic : data.getTactics()) {
			count += tactic.getCount();
		}
		return count;
	}

	/**
	 * The same sum over a reply's rewards, to match against the inventory's rise.
	 */
	private static int won(TacticsData[] won) {
		int count = 0;
		for (TacticsData tactic : won) {
			count += tactic.getCount();
		}
		return count;
	}

	/**
	 * The screen stores its reply asynchronously, so this polls every 100 ms for up to 100 tries,
	 * about 10 s. Integer.MIN_VALUE as the default keeps a missing key from ever matching, and the
	 * final assert names the key with the last value seen.
	 */
	private static void awaitPref(String key, int value) throws InterruptedException {
		for (int i = 0; i < 100 && prefs.getInteger(key, Integer.MIN_VALUE) != value; i++) {
			Thread.sleep(100);
		}
		assertEquals(key, value, prefs.getInteger(key, Integer.MIN_VALUE));
	}

	@Test
	public void menuDataOnEnteringAndOnRefreshStoresAmmoAndTheTournamentToPlay() throws Exception {
		int ammo = menu().getAmmo();
		// -1 cannot be the reply's value, so awaitPref passes only once the screen has written the
		// real one.
		prefs.putInteger("available_ammo", -1);
		// A one-element array lets the anonymous Runnable hand the screen back to the test thread.
		final MenuScreen[] screen = new MenuScreen[1];
		// Only building the screen comes before awaitPref, so building it is what requests the
		// menu data.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				screen[0] = new MenuScreen();
				screen[0].preferences = prefs;
			}
		});
		awaitPref("available_ammo", ammo);
		// A new account that has joined no tournament stores 0.
		assertEquals(0, prefs.getInteger("tournamentId"));

		// What a dialog changed shows with the refresh that follows its closing.
		PackData ammoPack = ((ShopResponse) get("shopAction", "method", "getShopConfig")).getAmmoPacks()[1];
		// Index 1 skips the account's own pack, which comes first in the ammo tab.
		buy(ammoPack);
		get("tournamentsAction", "method", "rankingSeen");
		// The join reply carries the tournament id that the refreshed screen must store.
		JoinTournamentResponse join = get("tournamentsAction", "method", "join");
		screen[0].sendMainMenuRequest();
		// The expected ammo is the old value plus the pack's base and bonus, so 100 ammo and a 50
		// + 10 pack give 160.
		awaitPref("available_ammo", ammo + ammoPack.getBaseAmount() + ammoPack.getBonusAmount());
		assertEquals(join.getTournament().getTournamentId(), prefs.getInteger("tournamentId"));
	}

	@Test
	public void shopSellsAmmoAndGoldForDiamonds() throws Exception {
		ShopResponse shop = get("shopAction", "method", "getShopConfig");
		MainMenuDataResponse.Data before = menu();
		// The shop's diamond count must match the menu's.
		assertEquals(before.getDiamonds(), shop.getAvailableDiamonds());
		// The account's own packs come first in the ammo tab.
		assertTrue(shop.getAmmoPacks()[0].isMinePack());
		PackData ammo = shop.getAmmoPacks()[1];
		PackData gold = shop.getGoldPacks()[0];

		assertTrue(buy(ammo).getData().isSuccess());
		PurchaseResponse bought = buy(gold);
		assertTrue(bought.getData().isSuccess());
		// Each pack adds its base plus bonus, and both prices come out of the diamonds. With 100
		// diamonds and prices 20 and 30, 50 are left.
		assertEquals(before.getAmmo() + ammo.getBaseAmount() + ammo.getBonusAmount(), bought.getAmmo());
		assertEquals(before.getGold() + gold.getBaseAmount() + gold.getBonusAmount(), bought.getGold());
		assertEquals(before.getDiamonds() - ammo.getPrice() - gold.getPrice(), bought.getDiamonds());
		assertEquals(bought.getDiamonds(), menu().getDiamonds());
	}

	@Test
	public void diamondsShopListsThePackagesAndTheFreeDiamondsAreTakenOnce() throws Exception {
		DiamondData.Data[] offers = ((DiamondShopResponse) get("androidShopActions", "method", "getDiamondsOffers"))
				.getDiamonds();
		// More than two offers, so one is still listed after the free one is taken.
		assertTrue(offers.length > 2);
		// The first offer is the one takeFreeDiamonds grants, and its diamonds are the amount
		// checked below.
		assertEquals(7, offers[0].getPromoType());
		assertTrue(((SuccessResponse) get("promoActions", "method", "openShop")).isSuccess());
		int diamonds = menu().getDiamonds();

		// Only the first take sends tutorial_buy.
		PurchaseDiamondsResponse free = get("googlePurchasesActions", "method", "takeFreeDiamonds", "tutorial_buy", "1");
		assertTrue(free.isSuccess());
		assertEquals(diamonds + offers[0].getDiamonds(), free.getDiamonds());
		// A second take is refused, and the offer list shrinks by one.
		assertFalse(((PurchaseDiamondsResponse) get("googlePurchasesActions", "method", "takeFreeDiamonds")).isSuccess());
		assertEquals(offers.length - 1, ((DiamondShopResponse) get("androidShopActions", "method", "getDiamondsOffers"))
				.getDiamonds().length);
		assertEquals(free.getDiamonds(), menu().getDiamonds());
	}

	@Test
	public void notEnoughDialogOffersAmmoOrDiamondsAndSellsAnOffer() throws Exception {
		int diamonds = menu().getDiamonds();
		// itemId -1 asks for the no-ammo offers without a specific item, and the reply repeats the
		// current diamonds.
		InsufficientResponse noAmmo = get("androidShopActions", "method", "getNoAmmoOffers", "itemId", "-1");
		assertEquals(diamonds, noAmmo.getCurrentDiamonds());
		PackData offer = noAmmo.getOffers()[0];
		InsufficientResponse noDiamonds = get("androidShopActions", "method", "getNoDiamondsOffers", "itemId",
				String.valueOf(offer.getItemId()));
		assertTrue(noDiamonds.getDiamondOffers().length > 0);

		// The offer is bought like a shop pack, at its price in diamonds.
		PurchaseResponse bought = buy(offer);
		assertTrue(bought.getData().isSuccess());
		assertEquals(diamonds - offer.getPrice(), bought.getDiamonds());
		assertEquals(bought.getAmmo(), menu().getAmmo());
	}

	@Test
	public void packsOpenOneOrAllAndTheTacticsWonAreInTheInventory() throws Exception {
		int tactics = owned(tactics());
		PackData[] packs = ((ShopTacticsResponse) get("shopAction", "method", "getTactics")).getTacticsPacks();
		// The first tactic pack, itemId 0, is the free one, so packs[1] is the first paid pack.
		assertEquals(0, packs[0].getItemId());

		PurchaseResponse all = get("openPack", "method", "openAllPacks");
		int wonAll = won(all.getData().getRewardTactic());
		assertTrue(wonAll > 0);
		// the free button is gone from the next buttons
		assertEquals(packs[1].getItemId(), all.getData().getOffers()[0].getItemId());
		// After openAllPacks, the menu counts no unopened packs.
		assertEquals(0, menu().getPacksCount());

		PurchaseResponse one = buy(packs[1]);
		assertTrue(one.getData().isSuccess());
		int wonOne = won(one.getData().getRewardTactic());
		assertTrue(wonOne > 0);
		// The inventory's rise equals everything both replies listed as won.
		assertEquals(tactics + wonAll + wonOne, owned(tactics()));
	}

	@Test
	public void inventoryKeepsTheChosenDeckAndCraftsAndBreaksTactics() throws Exception {
		Tactic[] before = tactics().getTactics();
		// LinkedHashMap keeps inventory order, so the body lists ids in the order the tactics
		// came.
		Map<String, String> deck = new LinkedHashMap<String, String>();
		for (Tactic tactic : before) {
			// Every tactic is named, with "1" for selected and "0" for not, as
			// deckBodyNamesEveryCardSelectedOrNot checks.
			deck.put(String.valueOf(tactic.getTacticId()), tactic.isSelected() ? "1" : "0");
		}
		Tactic first = before[0];
		Tactic last = before[before.length - 1];
		// Unselecting the first card leaves the deck one card short.
		deck.put(String.valueOf(first.getTacticId()), "0");
		String body = HttpServiceUtil.createPostRequestJsonBody("tacticsToUpdate", deck);
		// a deck short of a card is refused with the error the dialog shows
		assertFalse(((BaseResponse) send("POST", "updateTactics", null, body)).getError().isEmpty());

		get("gunpowderAction", "method", "craftTactic", "tacticId", String.valueOf(last.getTacticId()), "ammount", "1");
		// With one more copy crafted, selecting the last tactic fills the deck again.
		deck.put(String.valueOf(last.getTacticId()), "1");
		body = HttpServiceUtil.createPostRequestJsonBody("tacticsToUpdate", deck);
		assertEquals("", ((BaseResponse) send("POST", "updateTactics", null, body)).getError());
		TacticsDataResponse.Data after = tactics();
		assertFalse(after.getTactics()[0].isSelected());
		assertTrue(after.getTactics()[before.length - 1].isSelected());
		// Crafting one adds exactly one copy.
		assertEquals(last.getCount() + 1, after.getTactics()[before.length - 1].getCount());

		get("gunpowderAction", "method", "breakTactic", "tacticId", String.valueOf(first.getTacticId()), "ammount", "1");
		TacticsDataResponse.Data broken = tactics();
		// Breaking one takes a copy away and adds that tactic's amountBreak to the gunpowder.
		assertEquals(first.getCount() - 1, broken.getTactics()[0].getCount());
		assertEquals(after.getGunpowder() + first.getAmountBreak(), broken.getGunpowder());
	}

	@Test
	public void affordability() throws Exception {
		// What a dialog compares a price with: the balance the last reply sent.
		PackData gold = ((ShopResponse) get("shopAction", "method", "getShopConfig")).getGoldPacks()[1];
		// Buys the same gold pack until the server refuses. Each successful reply's diamonds must
		// equal what the shop shows next.
		PurchaseResponse reply = buy(gold);
		while (reply.getData().isSuccess()) {
			assertEquals(reply.getDiamonds(), ((ShopResponse) get("shopAction", "method", "getShopConfig"))
					.getAvailableDiamonds());
			reply = buy(gold);
		}
		int left = menu().getDiamonds();
		// The loop ended because the balance fell below the price, and the no-diamonds offers
		// report that same balance.
		assertTrue(left < gold.getPrice());
		assertEquals(left, ((InsufficientResponse) get("androidShopActions", "method", "getNoDiamondsOffers", "itemId",
				String.valueOf(gold.getItemId()))).getCurrentDiamonds());
		// Opening packs sends no balance: -1, which the counters and the shop leave as they were.
		PurchaseResponse opened = get("openPack", "method", "openAllPacks");
		assertEquals(-1, opened.getDiamonds());
		assertEquals(-1, opened.getGold());
		assertEquals(left, menu().getDiamonds());
	}

	@Test
	public void deckBodyNamesEveryCardSelectedOrNot() {
		Map<String, String> deck = new LinkedHashMap<String, String>();
		deck.put("3", "1");
		deck.put("9", "0");
		String body = HttpServiceUtil.createPostRequestJsonBody("tacticsToUpdate", deck);
		// Keys and values are quoted strings, in insertion order.
		assertEquals("tacticsToUpdate={\"3\":\"1\",\"9\":\"0\"}", body);
	}

	@Test
	public void packResultsAreTacticIdsWithCountsAndTheNextOffers() {
		String offers = "\"offers\":[{\"item_id\":21,\"price\":10,\"base_ammount\":1}]";
		// For openAllPacks, data maps tactic id to count, and the array keeps the order written: 3
		// first with 2 copies, then 7.
		PurchaseResponse all = parse("{\"action\":\"openAllPacks\",\"data\":{\"3\":2,\"7\":1}," + offers + "}");
		assertTrue(all.getData().isSuccess());
		assertEquals(3, all.getData().getRewardTactic()[0].getId());
		assertEquals(2, all.getData().getRewardTactic()[0].getCount());
		assertEquals(7, all.getData().getRewardTactic()[1].getId());
		assertEquals(21, all.getData().getOffers()[0].getItemId());
		assertEquals(1, all.getData().getOffers()[0].getBaseAmount());

		// A purchased pack puts its rewards under tacticsData, with the balances at the top level.
		PurchaseResponse one = parse("{\"action\":\"purchaseItem\",\"diamonds\":4,\"data\":{\"success\":true,"
				+ "\"tacticsData\":{\"5\":3}," + offers + "}}");
		assertEquals(5, one.getData().getRewardTactic()[0].getId());
		assertEquals(3, one.getData().getRewardTactic()[0].getCount());
		assertEquals(4, one.getDiamonds());
		// ammo or gold bought: no tactics to spread
		assertNull(parse("{\"action\":\"purchaseItem\",\"data\":{\"success\":true}}").getData().getRewardTactic());
	}

	/**
	 * Chooses the parser by the reply's action field. A reply without one makes Gson's get return
	 * null, and getAsString then throws NullPointerException.
	 */
	private static PurchaseResponse parse(String json) {
		JsonObject reply = new JsonParser().parse(json).getAsJsonObject();
		return (PurchaseResponse) ParserFactory.getParser(reply.get("action").getAsString()).initResponse(reply);
	}
}
