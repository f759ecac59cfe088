package org.pelrirel.onlineartillery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidStart.ObbMount.class, AndroidStart.Gl20.class }, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MainActivityTest {

	@Test
	public void startMountsTheObbLoadsTheConfigAndRunsTheGame() throws Exception {
		GameServerStandIn server = GameServerStandIn.start(0);
		try {
			MainActivity activity = AndroidStart.start(true, server.getConfigUrl(), null);
			assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG).getView());
			OnlineArtilleryFragment fragment = AndroidStart.game(activity);

			PreferencesManager prefs = PreferencesManager.getInstance();
			assertEquals(server.getUrl(), prefs.getString("php_production_url"));
			assertEquals("127.0.0.1", prefs.getString("smart_fox_production_url"));
			assertEquals(9933, prefs.getInteger("smart_fox_port"));
			assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG));

			OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
			assertSame(fragment, Gdx.app);
			assertSame(activity.getPlatformListener(), platformListenerOf(game));
			assertTrue(Gdx.files.internal("skin/uiskin.json").exists());
			assertTrue(Gdx.files.internal("skin/uiskin.json").file().getPath().startsWith(AndroidStart.ASSETS));
		} finally {
			server.stop();
		}
	}

	@Test
	public void configFailureWritesTheFallbackAndStillStartsTheGame() throws Exception {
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

	private static Object platformListenerOf(OnlineArtilleryGame game) throws Exception {
		Field field = OnlineArtilleryGame.class.getDeclaredField("platformListener");
		field.setAccessible(true);
		return field.get(game);
	}
}
