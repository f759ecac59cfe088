/*
 * Drives MainActivity end to end under Robolectric through AndroidStart. Each test starts the
 * activity with or without the expansion file and with a config URL, then idles the main looper
 * with AndroidStart.game or await until background work has answered. Tests that need replies
 * start a GameServerStandIn on a free port and stop it in finally, so a failed assertion does not
 * leave its socket open.
 */
package org.pelrirel.onlineartillery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.Constants;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidStart.ObbMount.class, AndroidStart.Gl20.class }, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

	@Test
	public void startMountsTheObbLoadsTheConfigAndRunsTheGame() throws Exception {
		GameServerStandIn server = GameServerStandIn.start(0);
		try {
			// The splash fragment has its view as soon as start returns; the game fragment appears
			// only after game has idled the looper through the config reply.
			MainActivity activity = AndroidStart.start(true, server.getConfigUrl(), null);
			assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).getView());
			OnlineArtilleryFragment fragment = AndroidStart.game(activity);

			PreferencesManager prefs = PreferencesManager.getInstance();
			assertEquals(server.getUrl(), prefs.getString("php_production_url"));
			assertEquals("127.0.0.1", prefs.getString("smart_fox_production_url"));
			assertEquals(9933, prefs.getInteger("smart_fox_port"));
			assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));

			OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
			// The game fragment is the libGDX application, and the game holds the activity's own
			// platform listener, read by reflection because the field is private.
			assertSame(fragment, Gdx.app);
			assertSame(activity.getPlatformListener(), platformListenerOf(game));
			assertTrue(Gdx.files.internal("skin/uiskin.json").exists());
			// Internal files resolve under AndroidStart.ASSETS because ObbMount reports that
			// directory as the mounted expansion path.
			assertTrue(Gdx.files.internal("skin/uiskin.json").file().getPath().startsWith(AndroidStart.ASSETS));
			// The manifest's versionCode, which initAction sends as versionToUpdate.
			assertEquals(1, game.getVersionCode());
		} finally {
			server.stop();
		}
	}

	@Test
	public void configFailureWritesTheFallbackAndStillStartsTheGame() throws Exception {
		// The test expects nothing to answer on port 1 of the loopback address, so the config
		// request fails; the game must still start with the built-in gateway URL and port 9933.
		MainActivity activity = AndroidStart.start(true, "http://127.0.0.1:1/config", null);
		AndroidStart.game(activity);
		PreferencesManager prefs = PreferencesManager.getInstance();
		assertEquals("https://app-server.example/gateway/dispatcher.php", prefs.getString("php_production_url"));
		assertEquals(9933, prefs.getInteger("smart_fox_port"));
	}

	@Test
	public void missingExpansionFileEndsTheActivity() throws Exception {
		MainActivity activity = AndroidStart.start(false, null, null);
		assertTrue(activity.isFinishing());
		assertEquals("Game data file missing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationsAreAllowedAndFiredOnesPostedOnTheirChannel() throws Exception {
		MainActivity activity = AndroidStart.start(true, "http://127.0.0.1:1/config", null);
		assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Firing the next scheduled alarm and idling the main looper delivers the broadcast that
		// posts the notification, so the posted notification and its channel can be read back.
		activity.getPlatformListener().scheduleNotifications(0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		String channel = shadowOf(notifications).getAllNotifications().get(0).getChannelId();
		assertEquals(activity.getString(R.string.notification_channel_name), notifications.getNotificationChannel(channel).getName());
	}

	@Test
	public void avatarIsCachedFromAGoodReplyAndNotFromA404() throws Exception {
		GameServerStandIn server = GameServerStandIn.start(0);
		try {
			MainActivity activity = AndroidStart.start(true, server.getConfigUrl(), null);
			AndroidStart.game(activity);
			String good = "http://127.0.0.1:" + server.getPort() + "/avatar/1.png";
			String missing = "http://127.0.0.1:" + server.getPort() + "/avatar.png";
			// The good download is done once avatar_url holds its URL; the cached bytes are kept
			// for comparison after the failing download.
			activity.getPlatformListener().downloadImage(good, new Image(), true);
			AndroidStart.await(() -> good.equals(PreferencesManager.getInstance().getString("avatar_url")));
			byte[] cached = Gdx.files.external(Constants.EXTERNAL_AVATAR_PATH).readBytes();
			activity.getPlatformListener().downloadImage(missing, new Image(), true);
			// The failing download is over once exactly one line has been logged under the
			// MainActivity tag; neither the stored URL nor the cached file may have changed.
			AndroidStart.await(() -> ShadowLog.getLogsForTag("MainActivity").size() == 1);
			assertEquals(good, PreferencesManager.getInstance().getString("avatar_url"));
			assertArrayEquals(cached, Gdx.files.external(Constants.EXTERNAL_AVATAR_PATH).readBytes());
		} finally {
			server.stop();
		}
	}

	private static Object platformListenerOf(OnlineArtilleryGame game) throws Exception {
		Field field = OnlineArtilleryGame.class.getDeclaredField("platformListener");
		field.setAccessible(true);
		return field.get(game);
	}
}
