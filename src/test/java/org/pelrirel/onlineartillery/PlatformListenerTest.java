/*
 * Exercises the platform calls the game makes, with MainActivity serving them and a local game
 * server answering. Before each test, startGame binds the billing intent to StandInBillingService,
 * stores a referrer in the AppsFlyerProperties preferences, launches with a VIEW intent and waits
 * for the game fragment. Checks against the server go through reply, which sends the session
 * cookie that signIn stored, so a test that reads balances must sign in first. Store and ad
 * screens are built by hand from the intents the activity started, and their results are handed
 * back through onActivityResult, as the system would do.
 */
package org.pelrirel.onlineartillery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInBuyActivity;
import com.appsflyer.AppsFlyerProperties;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.fyber.ads.StandInAdActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.notifications.NotificationPublisher;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.util.view.ShopItemUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The game's platform calls, made as the game makes them, served by MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidStart.ObbMount.class, AndroidStart.Gl20.class }, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PlatformListenerTest {

	private static final String SKU = "org.pelrirel.artillery.diamonds1";
	private final Application app = RuntimeEnvironment.getApplication();
	private GameServerStandIn server;
	private MainActivity activity;
	private OnlineArtilleryGame game;

	@Before
	public void startGame() throws Exception {
		// Port 0 lets the server take any free port; its config URL is passed to start, so every
		// later request reaches this instance.
		server = GameServerStandIn.start(0);
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "Billing"), new StandInBillingService(app));
		app.getSharedPreferences(AppsFlyerProperties.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(AppsFlyerProperties.REFERRER, "appsflyer-referrer").commit();
		// The launch intent carries a URI, which savedReferrerWinsOverAppsFlyers reads back.
		activity = AndroidStart.start(true, server.getConfigUrl(), new Intent(Intent.ACTION_VIEW, Uri.parse("oa://promo/spring")));
		game = (OnlineArtilleryGame) AndroidStart.game(activity).getApplicationListener();
	}

	@After
	public void stopServer() throws Exception {
		// The paid flag is static on StandInBillingService, so it is reset here; otherwise a paid
		// purchase would carry over into the next test.
		setPaid(false);
		server.stop();
	}

	@Test
	public void unpaidPurchaseShowsTheRedUnsuccessfulToast() throws Exception {
		game.purchaseItem(SKU, "{\"packageId\":1}");
		finishPurchase();
		// The toast's view appears only after background work, so await idles the looper until one
		// exists.
		TextView toast = (TextView) AndroidStart.await(new Callable<Object>() {
			@Override
			public Object call() {
				return ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
			}
		});
		assertEquals("Purchase failed.", toast.getText().toString());
		// The failure toast is expected to use a custom view with a GradientDrawable background,
		// not a plain text toast.
		assertTrue(toast.getBackground() instanceof GradientDrawable);
	}

	@Test
	public void paidPurchaseIsVerifiedByTheServerAndCreditsDiamonds() throws Exception {
		// Signing in first gives the session cookie, so diamonds() reads this account's balance
		// both before and after.
		signIn();
		final int before = diamonds();
		setPaid(true);
		game.purchaseItem(SKU, "{\"packageId\":1}");
		finishPurchase();
		AndroidStart.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The purchase is credited only after the server has verified it; with 100
				// diamonds before, the wait ends at 150.
				return diamonds() == before + 50;
			}
		});
	}

	@Test
	public void aShareGetsTheShopsFreeItemWithoutDiamonds() throws Exception {
		signIn();
		JsonObject free = null;
		JsonObject shop = reply("action=shopAction&method=getShopConfig").getAsJsonObject("shopData");
		// Keeps the last ammo pack whose promo_type equals ShopItemUtil.FREE, so the expected ammo
		// is the current count plus that pack's count.
		for (JsonElement pack : shop.getAsJsonArray("ammoPacks")) {
			free = pack.getAsJsonObject().get("promo_type").getAsInt() == ShopItemUtil.FREE ? pack.getAsJsonObject() : free;
		}
		final int ammo = ammo() + free.get("count").getAsInt();
		int diamonds = diamonds();
		// As ShopDialog asks for a free item.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "purchaseItem");
		params.put("itemId", free.get("item_id").getAsString());
		params.put("isInGame", "0");
		// Sharing with these purchaseItem parameters must deliver the item, and the balance check
		// afterwards proves no diamonds were charged.
		game.shareOnFacebook(params, ignoring());
		AndroidStart.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ammo() == ammo;
			}
		});
		assertEquals(diamonds, diamonds());
	}

	@Test
	public void anUploadedAvatarComesBackInTheNextMenuReply() throws Exception {
		signIn();
		final String before = avatarUrl();
		File picked = File.createTempFile("avatar", ".png");
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
		Files.write(picked.toPath(), png);
		// The picked file reaches the activity as a gallery result would; the upload is done once
		// the menu data names a different avatar URL.
		activity.onActivityResult(MainActivity.SELECT_IMAGE_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		String after = AndroidStart.await(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return before.equals(avatarUrl()) ? null : avatarUrl();
			}
		});
		// The new URL must serve exactly the bytes that were written to the picked file.
		try (InputStream served = new URL(after).openStream()) {
			assertArrayEquals(png, served.readAllBytes());
		}
	}

	@Test
	public void rewardedVideoWatchedGivesTheRewardAndAnAbortedOneDoesNot() throws Exception {
		final List<AdOpenedFrom> rewards = new ArrayList<AdOpenedFrom>();
		// The recording game is installed as the fragment's listener by reflection, so the
		// activity's reward calls reach it instead of the real game.
		OnlineArtilleryGame recording = new OnlineArtilleryGame(activity.getPlatformListener()) {
			@Override
			public void giveReward(AdOpenedFrom from) {
				rewards.add(from);
			}
		};
		Field listener = AndroidFragmentApplication.class.getDeclaredField("listener");
		listener.setAccessible(true);
		listener.set(Gdx.app, recording);

		recording.showAd(AdType.REWARDED, AdOpenedFrom.GAME_OVER_WIN);
		ActivityController<StandInAdActivity> ad = watchAd();
		// Idling for the ad's full duration lets it play to the end and set its result before that
		// result is passed back.
		ShadowLooper.idleMainLooper(StandInAdActivity.AD_DURATION_MILLIS, TimeUnit.MILLISECONDS);
		activity.onActivityResult(1561, shadowOf(ad.get()).getResultCode(), null);
		assertEquals(1, rewards.size());
		assertEquals(AdOpenedFrom.GAME_OVER_WIN, rewards.get(0));

		recording.showAd(AdType.REWARDED, AdOpenedFrom.MISSIONS_RESTART);
		ad = watchAd();
		// Backing out of the second ad gives a result that must not add a reward, so the count
		// stays at one.
		ad.get().onBackPressed();
		activity.onActivityResult(1561, shadowOf(ad.get()).getResultCode(), null);
		assertEquals(1, rewards.size());
	}

	@Test
	public void notificationsAreScheduledAtTheComputedDelayAndShown() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		PreferencesManager.getInstance().putInteger("available_ammo", 20);
		// With 20 ammo two alarms are set; at 10 ammo one more is scheduled, three in all.
		game.scheduleNotifications();
		assertEquals(2, alarms.getScheduledAlarms().size());

		PreferencesManager.getInstance().putInteger("available_ammo", 10);
		long now = SystemClock.elapsedRealtime();
		game.scheduleNotifications();
		assertEquals(3, alarms.getScheduledAlarms().size());
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// The ammo alarm is expected at (30 - 10) * 30 minutes, 600 minutes or 36,000,000 ms after
		// now, and the last alarm 48 hours, 172,800,000 ms, after now.
		assertEquals(now + (30 - 10) * 30 * 60000L, scheduled.get(0).getTriggerAtMs());
		ShadowAlarmManager.ScheduledAlarm h48 = scheduled.get(2);
		assertEquals(now + 48 * 60 * 60000L, h48.getTriggerAtMs());

		// Delivering the 48-hour alarm's saved intent to NotificationPublisher must post the
		// 48-hour text.
		new NotificationPublisher().onReceive(app, shadowOf(h48.operation).getSavedIntent());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.notification_48h_text),
				shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void savedReferrerWinsOverAppsFlyers() {
		// The referrer comes from the launch intent's URI, not from the value stored under
		// AppsFlyerProperties.REFERRER.
		assertEquals("oa://promo/spring", game.getReferrer());
	}

	@Test
	public void signInFillsTheInitActionValues() {
		shadowOf(AccountManager.get(app)).addAccount(new Account("gunner@example.org", "com.google"));
		assertFalse(game.isAccountLoaded());
		game.signIn();
		assertTrue(game.isAccountLoaded());
		// The username is expected to be the part of the account name before the @, and the user
		// id to begin with g:.
		assertEquals("gunner", game.getUsername());
		assertEquals("gunner@example.org", game.getEmail());
		assertTrue(game.getUserId().startsWith("g:"));
		assertNotNull(game.getUserIcon());
	}

	/** The store's buy screen runs and its answer comes back to the activity, as Android does. */
	private void finishPurchase() throws Exception {
		// The activity starts the store through an IntentSender; sending it records the buy intent
		// as the next started activity, which a StandInBuyActivity is then built from.
		AndroidStart.await(new Callable<ShadowActivity.IntentSenderRequest>() {
			@Override
			public ShadowActivity.IntentSenderRequest call() {
				return shadowOf(activity).getLastIntentSenderRequest();
			}
		}).send();
		Intent buy = shadowOf(app).getNextStartedActivity();
		ActivityController<StandInBuyActivity> store = Robolectric.buildActivity(StandInBuyActivity.class, buy).setup();
		// The store's result code and intent return under request code 10001, as the activity
		// would receive them.
		activity.onActivityResult(10001, shadowOf(store.get()).getResultCode(), shadowOf(store.get()).getResultIntent());
	}

	private ActivityController<StandInAdActivity> watchAd() throws Exception {
		Intent adIntent = AndroidStart.await(new Callable<Intent>() {
			@Override
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		});
		return Robolectric.buildActivity(StandInAdActivity.class, adIntent).setup();
	}

	private void signIn() throws Exception {
		// initAction is what sets the session cookie; the wait ends once the cookie is saved to
		// preferences.
		HttpService.sendRequest("POST", "initAction", new HashMap<String, String>(), null, ignoring());
		AndroidStart.await(new Callable<String>() {
			@Override
			public String call() {
				return PreferencesManager.getInstance().getString("cookie", null);
			}
		});
	}

	/** The stand-in's reply with the game's cookie (the game's listeners hear replies only on its render thread). */
	private JsonObject reply(String query) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "?" + query).openConnection();
		// The cookie must be sent so that the server answers for the signed-in account.
		connection.setRequestProperty("Cookie", PreferencesManager.getInstance().getString("cookie", null));
		return JsonParser.parseReader(new InputStreamReader(connection.getInputStream())).getAsJsonObject();
	}

	private int diamonds() throws Exception {
		return reply("action=shopAction&method=getShopConfig").get("diamonds").getAsInt();
	}

	private int ammo() throws Exception {
		return reply("action=getAmmo").get("data").getAsInt();
	}

	private String avatarUrl() throws Exception {
		return reply("action=getMainMenuData&requestSentOn=0").get("avatarUrl").getAsString();
	}

	// The paid field is static, so it is set on null rather than on an instance.
	private static void setPaid(boolean paid) throws Exception {
		Field field = StandInBillingService.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	// A raw ClientRequestListener that drops every outcome, for calls whose effect is checked
	// through the server.
	private static ClientRequestListener ignoring() {
		return new ClientRequestListener() {
			@Override
			public void onRequestSuccessful(org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse response) {
			}

			@Override
			public void onRequestFailed(int statusCode) {
			}

			@Override
			public void onRequestError(Throwable error) {
			}
		};
	}
}
