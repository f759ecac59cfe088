/*
 * Tests menu-side jobs in two ways: against the game server over HTTP, and through screen and
 * dialog objects built without their constructors. start boots a headless libGDX app and the
 * server, then points the preferences' server URL at it. It also swaps Gdx.app for a proxy whose
 * application listener is a constructor-less game, and that game's platform listener records each
 * call, as does exit, into the shared platform list. Before each test the cookie and platform log
 * are cleared and initAction is posted. Server tests use the send, get and tournament helpers,
 * while dialog tests set private fields and call private methods by reflection and then check
 * stacks, preferences, touchability or the log.
 */
package org.pelrirel.onlineartillery.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelrirel.onlineartillery.StandInRequests.send;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.I18NBundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.DivisionDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.JoinTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.LastDaysPointsResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.MainMenuDataResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.OptOutTournamentResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.Player;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentClaimRewardResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentMyGroupResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentPrizesResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentRulesResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.TournamentTop20Response;
import org.pelrirel.onlineartillery.platformspecific.PlatformListener;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.FeedbackTextArea;
import org.pelrirel.onlineartillery.view.MissionGroup;
import org.pelrirel.onlineartillery.view.ShopItem;
import org.pelrirel.onlineartillery.view.TournamentDialogTopGroup;
import org.pelrirel.onlineartillery.view.dialog.ChoosePromotionDialog;
import org.pelrirel.onlineartillery.view.dialog.FeedbackDialog;
import org.pelrirel.onlineartillery.view.dialog.IDialog;
import org.pelrirel.onlineartillery.view.dialog.LeaguePromotionDialog;
import org.pelrirel.onlineartillery.view.dialog.ShopDialog;
import org.pelrirel.onlineartillery.view.dialog.TournamentDialog;

/**
 * The menu's tournament, league, pushed-dialog, feedback and back jobs below their dialogs: the
 * requests as the dialogs send them, answered by the stand-in game server and parsed on the render
 * thread. Screens and dialogs need natives to be built, so the rules of the dialog stack, back and
 * the tournament preference run on instances made without their constructors, with the platform as
 * a recording listener.
 */
public class MenuDialogsJobsTest {

	/**
	 * Kept so stop can shut the headless app down after all tests.
	 */
	private static HeadlessApplication app;
	/**
	 * The Gdx.app in place before the proxy; it receives every proxied call except the two
	 * intercepted ones and is restored in stop.
	 */
	private static Application realApp;
	private static GameServerStandIn server;
	/**
	 * The shared preferences instance. Tests write the server URL, cookie and tournamentId into
	 * it, and stop removes those keys along with available_ammo.
	 */
	private static PreferencesManager prefs;
	/**
	 * Each platform-listener call is stored as the method name followed by its argument list when
	 * it has arguments, for example "sendFeedback[a, b]", and exit is stored as plain "exit". The
	 * list is cleared before each test.
	 */
	private static final List<String> platform = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		// Turning off native loading is set before HeadlessApplication is built, so the backend
		// starts on a plain JVM.
		GdxNativesLoader.disableNativesLoading = true;
		app = new HeadlessApplication(new ApplicationAdapter() {
		});
		server = GameServerStandIn.start(0);
		prefs = PreferencesManager.getInstance();
		prefs.putString("php_production_url", server.getUrl());
		// The game is allocated without its constructor, so only platformListener is filled.
		// Screens built later reach it through the proxied Gdx.app.
		final OnlineArtilleryGame game = make(OnlineArtilleryGame.class);
		set(game, "platformListener", Proxy.newProxyInstance(PlatformListener.class.getClassLoader(),
				new Class<?>[] { PlatformListener.class }, (proxy, method, args) -> {
					// Every platform call is logged; methods returning boolean answer false and
					// every other method answers null.
					platform.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
					return method.getReturnType() == boolean.class ? false : null;
				}));
		realApp = Gdx.app;
		// Code that asks Gdx.app for the application listener gets the constructor-less game, and
		// exit is only recorded so it cannot end the headless app. Every other call is passed on
		// to the real application.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
				new Class<?>[] { Application.class }, (proxy, method, args) -> {
					if (method.getName().equals("getApplicationListener")) {
						return game;
					} else if (method.getName().equals("exit")) {
						platform.add("exit");
						return null;
					}
					return method.invoke(realApp, args);
				});
		// A LocalizationManager is allocated, given the language bundle from the assets folder and
		// stored in its static instance field, so string lookups use it. This path and the later
		// font path are relative, so the tests must run from the module directory that holds
		// src/main/assets.
		LocalizationManager strings = make(LocalizationManager.class);
		set(strings, "bundle", I18NBundle.createBundle(new FileHandle("src/main/assets/languages/language")));
		set(null, LocalizationManager.class.getDeclaredField("instance"), strings);
	}

	@AfterClass
	public static void stop() {
		// Gdx.app is put back before app.exit, so the exit reaches the real application instead of
		// being recorded.
		Gdx.app = realApp;
		for (String key : new String[] { "php_production_url", "cookie", "tournamentId", "available_ammo" }) {
			prefs.remove(key);
		}
		server.stop();
		app.exit();
	}

	@Before
	public void newAccount() throws Exception {
		// The cookie is removed before initAction, so each test's requests do not carry the
		// session from the previous test.
		prefs.remove("cookie");
		platform.clear();
		send("POST", "initAction", null, "versionToUpdate={}");
	}


	/**
	 * Turns alternating key and value arguments into a map, so params("method", "rate",
	 * "finishedRating", "false") gives {method=rate, finishedRating=false}. A repeated key keeps
	 * its last value, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * The generic return lets callers assign the parsed reply to its response type without a cast;
	 * a wrong type fails with ClassCastException at the assignment.
	 */
	private static <T> T get(String action, String... pairs) throws Exception {
		return send("GET", action, params(pairs), null);
	}

	/**
	 * All tournament jobs go to tournamentsAction with the job named by the method parameter. That
	 * parameter is put last, so it wins over any method key in pairs.
	 */
	private static <T> T tournament(String method, String... pairs) throws Exception {
		Map<String, String> map = params(pairs);
		map.put("method", method);
		return send("GET", "tournamentsAction", map, null);
	}

	/**
	 * The main menu data is how the tests observe server-side state changing between requests.
	 */
	private static MainMenuDataResponse menu() throws Exception {
		return get("getMainMenuData", "requestSentOn", "0");
	}

	/** A fire-and-forget request, as the pushed dialogs send theirs; true once the menu shows its effect. */
	private static boolean sendAndAwait(String action, String method, Predicate<MainMenuDataResponse> done)
			throws Exception {
		// The request's reply is never read, so the effect is found by polling the menu up to 50
		// times at 100 ms apart, about five seconds, before returning false.
		HttpService.sendRequestNoResponse("GET", action, method == null ? params() : params("method", method), null);
		for (int i = 0; i < 50; i++) {
			if (done.test(menu())) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T> T make(Class<T> type) throws Exception {
		// Gets sun.misc.Unsafe by reflection and calls allocateInstance, which creates the object
		// without running any constructor or field initializer. Fields therefore start as null, 0
		// or false until set.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object allocator = unsafe.get(null);
		return (T) allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, type);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// Walks from the target's class up through its superclasses and sets the first declared
		// field with that name, so a subclass field hides an inherited one of the same name. No
		// match throws NoSuchFieldException. target must not be null here; statics go through the
		// Field overload.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					set(target, field, value);
					return;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static void set(Object target, Field field, Object value) throws Exception {
		// setAccessible lets private fields be written; with a null target the field must be
		// static.
		field.setAccessible(true);
		field.set(target, value);
	}

	@Test
	public void tournamentResultsClaimJoinRankingAndOptOut() throws Exception {
		// A new account first sees the results of the tournament that ended, and claims its prize.
		TournamentRulesResponse results = tournament("getRules");
		assertEquals(3, results.getTournament().getStatus());
		TournamentPrizesResponse.Data.RewardForPlace mine = null;
		// Keeps the last row flagged shouldClaim. If no row is flagged, mine stays null and the
		// reward checks below throw.
		for (TournamentPrizesResponse.Data.RewardForPlace row : ((TournamentPrizesResponse) tournament("getRewardsTab"))
				.getData().getRewardsForPlaces()) {
			mine = row.isShouldClaim() ? row : mine;
		}
		MainMenuDataResponse.Data before = menu().getData();
		String pastId = String.valueOf(results.getTournament().getTournamentId());
		TournamentClaimRewardResponse claim = tournament("claimReward", "tournamentId", pastId);
		assertTrue(claim.isSuccess());
		// The claim adds reward 0 to diamonds and reward 1 to gold. With 10 diamonds before and a
		// 50 reward, for example, the claim must report 60.
		assertEquals(before.getDiamonds() + mine.getRewards()[0].getAmmount(), claim.getDiamonds());
		assertEquals(before.getGold() + mine.getRewards()[1].getAmmount(), claim.getGold());
		// A second claim for the same tournament must fail and leave the diamonds count unchanged.
		TournamentClaimRewardResponse again = tournament("claimReward", "tournamentId", pastId);
		assertFalse(again.isSuccess());
		assertEquals(claim.getDiamonds(), again.getDiamonds());

		// Seen results let the account join the running one, once.
		tournament("rankingSeen");
		// After rankingSeen, getRules reports status 12; a successful join reports 6, and a second
		// join must fail.
		assertEquals(12, ((TournamentRulesResponse) tournament("getRules")).getTournament().getStatus());
		JoinTournamentResponse join = tournament("join");
		assertTrue(join.getActionJoin().isSuccess());
		assertEquals(6, join.getTournament().getStatus());
		assertFalse(((JoinTournamentResponse) tournament("join")).getActionJoin().isSuccess());

		Player[] top = ((TournamentTop20Response) tournament("getRanklist")).getTournamentRankList().getInRankList();
		assertEquals(20, top.length);
		// Only the first and last entries are compared, so this checks the two ends of the victory
		// ordering, not each neighbour.
		assertTrue(top[0].getCountVictories() >= top[19].getCountVictories());
		boolean meInGroup = false;
		for (Player player : ((TournamentMyGroupResponse) tournament("getRanklistWithMe")).getTournamentRankListWithMe()
				.getInRankList()) {
			// Passes if any entry in the player's own group is flagged isMe.
			meInGroup |= player.isMe();
		}
		assertTrue(meInGroup);

		assertTrue(((OptOutTournamentResponse) tournament("optOut")).isSuccess());
		// Opting out brings getRules back to the status 12 seen before joining.
		assertEquals(12, ((TournamentRulesResponse) tournament("getRules")).getTournament().getStatus());
	}

	@Test
	public void menuStoresTheTournamentIdToPlayOnlyWhileJoined() throws Exception {
		// The screen is allocated without its constructor and given only the shared preferences
		// that onRequestSuccessful writes.
		MenuScreen screen = make(MenuScreen.class);
		screen.preferences = prefs;
		tournament("rankingSeen");
		screen.onRequestSuccessful(menu());
		// The default -1 tells an unwritten key apart from 0. The menu data stores 0 before
		// joining, the joined tournament's id while joined, and 0 again after opting out.
		assertEquals(0, prefs.getInteger("tournamentId", -1));
		JoinTournamentResponse join = tournament("join");
		screen.onRequestSuccessful(menu());
		assertEquals(join.getTournament().getTournamentId(), prefs.getInteger("tournamentId", -1));
		tournament("optOut");
		screen.onRequestSuccessful(menu());
		assertEquals(0, prefs.getInteger("tournamentId", -1));
	}

	@Test
	public void optingOutBeforeTheRulesTabWasBuiltClearsTheTournamentToPlay() throws Exception {
		// Opting out from another tab leaves the dialog open and the next game outside the tournament.
		TournamentDialog dialog = make(TournamentDialog.class);
		set(dialog, "prefs", prefs);
		// TournamentDialog$2 is allocated as a TournamentDialogTopGroup without a constructor. Its
		// this$0 field is then pointed at the dialog so that onOptOut reaches the dialog's prefs.
		TournamentDialogTopGroup top = (TournamentDialogTopGroup) make(Class.forName(TournamentDialog.class.getName() + "$2"));
		set(top, "this$0", dialog);
		// Starting from 7, a successful opt-out must write 0.
		prefs.putInteger("tournamentId", 7);
		top.onOptOut(true);
		assertEquals(0, prefs.getInteger("tournamentId", -1));
	}

	@Test
	public void aFailedPackRequestGivesTheMenuBackItsTouches() throws Exception {
		// The free packs button on a failing server leaves the menu answering touches.
		MenuScreen screen = make(MenuScreen.class);
		// The stage is allocated bare and is the multiplexer's only processor, so the test can see
		// it taken out and put back.
		screen.stage = make(Stage.class);
		screen.multiplexer = new InputMultiplexer(screen.stage);
		// The request is made against a script name the server does not serve, so it fails. The
		// real URL is restored for later tests.
		prefs.putString("php_production_url", server.getUrl().replace("dispatcher.php", "missing.php"));
		screen.openPackAnimation();
		prefs.putString("php_production_url", server.getUrl());
		// The failure is handled asynchronously, so the loop waits up to about five seconds for
		// the multiplexer to hold a processor again.
		for (int i = 0; i < 50 && screen.multiplexer.size() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(screen.multiplexer.getProcessors().contains(screen.stage, true));
	}

	@Test
	public void aFailedPurchaseLeavesTheShopTouchable() throws Exception {
		// A purchase the server fails leaves the shop's items and close button answering touches.
		ShopDialog shop = make(ShopDialog.class);
		// The shop starts untouchable, as it is while a purchase is in progress.
		shop.setTouchable(Touchable.disabled);
		Method listener = ShopDialog.class.getDeclaredMethod("getPurchaseRequestListener", ShopItem.class);
		listener.setAccessible(true);
		((ClientRequestListener<?>) listener.invoke(shop, (Object) null)).onRequestFailed(500);
		assertEquals(Touchable.enabled, shop.getTouchable());
	}

	@Test
	public void aLongMissionTitleWithNoSpaceInItsFirstHalfBreaksAtTheMiddle() throws Exception {
		// The missions card shows such a title on two lines instead of crashing.
		MissionGroup mission = make(MissionGroup.class);
		// A bare Label gets only a style, a preferred size of 1000 by 0 and the title text.
		Label title = make(Label.class);
		set(title, "style", new Label.LabelStyle());
		set(title, "prefSize", new Vector2(1000, 0));
		set(title, "text", new com.badlogic.gdx.utils.StringBuilder("Knockdownthecastlewallsofyourrivals in five games"));
		set(mission, "title", title);
		Method addNewLine = MissionGroup.class.getDeclaredMethod("addNewLine");
		addNewLine.setAccessible(true);
		addNewLine.invoke(mission);
		// The 49-character title has no space in its first half, so it breaks at 49 / 2 = 24: 24
		// letters, a newline, then the remaining 25 characters.
		assertEquals("Knockdownthecastlewallso\nfyourrivals in five games", title.getText().toString());
	}

	@Test
	public void leagueDivisionAndLastDaysPoints() throws Exception {
		MainMenuDataResponse.Data me = menu().getData();
		DivisionDataResponse.Data.Member[] members = ((DivisionDataResponse) get("getDivisionData")).getData()
				.getMembers();
		// The player's own entry is found at ranking minus one, so ranking counts from 1 in the
		// order of the members array.
		assertEquals(me.getName(), members[me.getRanking() - 1].getName());
		LastDaysPointsResponse.Data.Day[] days = ((LastDaysPointsResponse) get("getLastDaysPoints")).getData()
				.getPointsPerLastDay();
		// Seven days are returned, and only the last, at index 6, is checked as active.
		assertEquals(7, days.length);
		assertTrue(days[6].isActive());
	}

	@Test
	public void pushedDialogsFollowTheAccountAndTheirRequestsClearThem() throws Exception {
		MainMenuDataResponse first = menu();
		// A new account's menu offers promo 1. Sending saveChoosenPercent must clear it to 0 and
		// leave a nonzero promotion percent.
		assertEquals(1, first.getPromoData().getPromoId());
		assertTrue(sendAndAwait("promoActions", "saveChoosenPercent", m -> m.getPromoData().getPromoId() == 0));
		assertTrue(menu().getPromoData().getPromotionPercent() != 0);

		int id = first.getData().getId();
		// The game result is recorded on the server directly, so no match has to be played.
		server.gameEnded(id, true);
		MainMenuDataResponse won = menu();
		// After a win the menu offers promo 2 with a main reward, promotion rewards and the rate
		// popup.
		assertEquals(2, won.getPromoData().getPromoId());
		assertNotNull(won.getPromoData().getMainReward());
		assertNotNull(won.getData().getPromotionRewards());
		assertTrue(won.isShowRatePopup());
		assertTrue(sendAndAwait("oneTimePromoRecieved", null, m -> m.getPromoData().getPromoId() == 0));
		// Claiming the league reward clears the promotion rewards and must raise diamonds above
		// the count shown after the win.
		assertTrue(sendAndAwait("leagueAction", "claimLeagueReward", m -> m.getData().getPromotionRewards() == null));
		assertTrue(menu().getData().getDiamonds() > won.getData().getDiamonds());
		get("ratePopupAction", "method", "rate", "finishedRating", "false");
		// After the rate request with finishedRating false, the menu no longer asks for a rating.
		assertFalse(menu().isShowRatePopup());

		// A lost game is told as a demotion with the next start, once.
		server.gameEnded(id, false);
		// initAction for this account reports a demotion one division stage past the stage shown
		// after the win. Posting again reports none.
		InitActionResponse start = send("POST", "initAction", params("accounts_id", String.valueOf(id)), "versionToUpdate={}");
		assertEquals(won.getData().getDivisionStage() + 1, start.getData().getDemotion().getStage());
		start = send("POST", "initAction", params("accounts_id", String.valueOf(id)), "versionToUpdate={}");
		assertNull(start.getData().getDemotion());
	}

	/** A dialog that closes through its handler, as the dialogs do. */
	private static class Dialog extends Actor implements IDialog {
		private DialogLifecycleHandler handler;

		@Override
		public void closeDialog() {
			// Throws NullPointerException if closed before addDialogLifecycleHandler was called.
			handler.onDialogClosed(this);
		}

		@Override
		public void addDialogLifecycleHandler(DialogLifecycleHandler handler) {
			this.handler = handler;
		}

		@Override
		public void dispose() {
		}
	}

	/** The screen's rules without its stage. */
	public static class Screen extends AbstractScreen {
		/**
		 * No assets are loaded and no init runs, so no textures are needed.
		 */
		@Override
		protected void loadAssets() {
		}

		@Override
		protected void init() {
		}

		/**
		 * Actors are dropped, so opening a dialog adds nothing to any stage.
		 */
		@Override
		protected void addActor(Actor actor) {
		}
	}

	/**
	 * Allocates a Screen without its constructor and sets only its game, taken from the proxied
	 * Gdx.app.
	 */
	private static Screen screen() throws Exception {
		Screen screen = make(Screen.class);
		set(screen, "game", Gdx.app.getApplicationListener());
		return screen;
	}

	@Test
	public void backClosesTheTopDialogFirst() throws Exception {
		Screen screen = screen();
		Dialog lower = new Dialog();
		Dialog upper = new Dialog();
		screen.openDialog(lower);
		screen.openDialog(upper);
		assertEquals(2, screen.dialogs.size);
		// Each back press closes only the top dialog, leaving the lower one on the stack.
		screen.onBackPressed();
		assertEquals(1, screen.dialogs.size);
		assertTrue(screen.dialogs.peek() == lower);
		screen.onBackPressed();
		assertEquals(0, screen.dialogs.size);
		// While dialogs are open, back calls nothing on the platform and never exits.
		assertTrue(platform.isEmpty());
	}

	@Test
	public void feedbackButtonsCloseTheDialogAndSendHandsTheTextsToThePlatform() throws Exception {
		Screen screen = screen();
		// Both buttons close the dialog, but only send reaches the platform, so after both runs
		// the log holds exactly one sendFeedback call.
		for (String button : new String[] { "cancel", "send" }) {
			FeedbackDialog feedback = make(FeedbackDialog.class);
			for (String field : new String[] { "emailTextField", "messageTextArea" }) {
				// Each text field is allocated as the declared field's type and given only its
				// text.
				TextField text = (TextField) make(FeedbackDialog.class.getDeclaredField(field).getType());
				set(text, "text", field.startsWith("email") ? "me@example.org" : "Nice game");
				set(feedback, field, text);
			}
			screen.openDialog(feedback);
			// Dialog's protected result callback is called by reflection with the button object,
			// as a button click would.
			Method result = com.badlogic.gdx.scenes.scene2d.ui.Dialog.class.getDeclaredMethod("result", Object.class);
			result.setAccessible(true);
			result.invoke(feedback, button);
			assertEquals(0, screen.dialogs.size);
		}
		assertEquals(Arrays.asList("sendFeedback[me@example.org, Nice game]"), platform);
	}

	@Test
	public void theLineBreakKeyOfTheFeedbackMessageBreaksTheLineAtTheCursor() throws Exception {
		// A font read from its .fnt alone: the text area measures glyphs and draws nothing here.
		BitmapFont font = make(BitmapFont.class);
		set(font, "data", new BitmapFont.BitmapFontData(new FileHandle("src/main/assets/skin/fonts/font_small.fnt"), false));
		set(font, "regions", Array.with(new TextureRegion()));
		set(font, "cache", new BitmapFontCache(font));
		Skin skin = new Skin();
		skin.add("default", new TextField.TextFieldStyle(font, Color.WHITE, null, null, null));
		FeedbackTextArea message = new FeedbackTextArea("abcd", skin);
		// With the cursor between "ab" and "cd", next(false) inserts a newline there, giving
		// "ab\ncd", and the cursor moves past it to 3.
		message.setCursorPosition(2);
		message.next(false);
		assertEquals("ab\ncd", message.getText());
		assertEquals(3, message.getCursorPosition());
	}

	@Test
	public void backWithNoDialogToastsAndASecondWithinTwoSecondsSchedulesNotificationsAndExits() throws Exception {
		Screen screen = screen();
		// The first press with no dialog open only shows a toast.
		screen.onBackPressed();
		assertEquals(1, platform.size());
		assertTrue(platform.get(0).startsWith("showToast["));
		// A second press after the window starts over with a toast.
		set(screen, "lastBack", System.currentTimeMillis() - 2100L);
		screen.onBackPressed();
		// A lastBack 2.1 seconds old is outside the two-second window, so this press toasts again.
		// The immediate next press falls inside it, schedules notifications, then exits.
		assertTrue(platform.get(1).startsWith("showToast["));
		screen.onBackPressed();
		assertEquals(Arrays.asList("scheduleNotifications", "exit"),
				Arrays.asList(platform.get(2).replaceAll("\\[.*", ""), platform.get(3)));
	}

	/**
	 * Passes if onDialogOpen does not throw on a MenuScreen whose fields are all unset.
	 */
	@Test
	public void aDialogOpensOnTheMenuBeforeItsRankingsAreMade() throws Exception {
		// The no-internet dialog of a failed first menu request opens while the menu's assets load.
		make(MenuScreen.class).onDialogOpen();
	}

	@Test
	public void backLeavesThePromotionDialogsOpen() throws Exception {
		MenuScreen screen = make(MenuScreen.class);
		for (Class<? extends IDialog> type : Arrays.asList(LeaguePromotionDialog.class, ChoosePromotionDialog.class)) {
			// A new stack for each type keeps the first check from affecting the second.
			screen.dialogs = new Array<IDialog>();
			screen.dialogs.add(make(type));
			screen.onBackPressed();
			// Back must leave each promotion dialog on the stack, unlike the plain dialogs it
			// closes.
			assertEquals(1, screen.dialogs.size);
		}
	}
}
