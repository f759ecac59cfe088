package org.pelrirel.onlineartillery.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.HttpResponseListenerImpl;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.PreferencesManager;

/** The desktop start's initAction, from the splash to the menu, against the stand-in game server. */
public class SplashScreenTest {

	private static final BlockingQueue<Screen> screens = new LinkedBlockingQueue<Screen>();
	private static Screen current;
	private static HeadlessApplication app;
	private static OnlineArtilleryGame game;
	private static GameServerStandIn server;

	@BeforeClass
	public static void start() throws Exception {
		GdxNativesLoader.disableNativesLoading = true;
		// The game without a platform listener, as the desktop launcher makes it; screens it is
		// given are noted, not shown (showing one needs a SpriteBatch), and get only the preferences.
		game = new OnlineArtilleryGame() {
			@Override
			public void create() {
			}

			@Override
			public Screen getScreen() {
				return current;
			}

			@Override
			public void setScreen(Screen screen) {
				((AbstractScreen) screen).preferences = PreferencesManager.getInstance();
				screens.add(screen);
			}
		};
		app = new HeadlessApplication(game);
		server = GameServerStandIn.start(0);
		PreferencesManager prefs = PreferencesManager.getInstance();
		prefs.putString("php_production_url", server.getUrl());
		prefs.remove("account_name_id");
		prefs.remove("cookie");
	}

	@AfterClass
	public static void stop() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		prefs.remove("php_production_url");
		prefs.remove("account_name_id");
		prefs.remove("cookie");
		prefs.remove("show_tutorial_first_game");
		server.stop();
		app.exit();
	}

	private static Screen runSplash() throws InterruptedException {
		final SplashScreen splash = new SplashScreen();
		splash.game = game;
		splash.preferences = PreferencesManager.getInstance();
		splash.assetsLoaded = true;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Two frames: initAction goes out once only.
				splash.update(0);
				splash.update(0);
			}
		});
		return screens.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void initActionMakesTheAccountOnceAndSendsItsIdBackOnTheNextStart() throws Exception {
		PreferencesManager prefs = PreferencesManager.getInstance();

		assertTrue(runSplash() instanceof MenuScreen);
		String accountId = prefs.getString("account_name_id");
		assertEquals(Integer.parseInt(accountId), UserVariables.getInstance().getId());
		assertTrue(prefs.getBoolean("show_tutorial_first_game"));
		assertFalse(prefs.getString("cookie").isEmpty());

		// The next start sends the stored id as accounts_id and gets the same, no longer new, account.
		assertTrue(runSplash() instanceof MenuScreen);
		assertEquals(accountId, prefs.getString("account_name_id"));
		assertEquals(Integer.parseInt(accountId), UserVariables.getInstance().getId());
		assertFalse(prefs.getBoolean("show_tutorial_first_game"));
	}

	@Test
	public void continueOnTheNoInternetDialogOfTheSplashGoesOnToTheMenu() throws Exception {
		SplashScreen splash = new SplashScreen();
		splash.game = game;
		splash.preferences = PreferencesManager.getInstance();
		current = splash;
		// Answered on the splash.
		pressContinue();
		assertTrue(screens.poll(10, TimeUnit.SECONDS) instanceof MenuScreen);
		current = null;
		PreferencesManager.getInstance().remove("account_name_id");
		PreferencesManager.getInstance().remove("cookie");
	}

	@Test
	public void continueOnTheNoInternetDialogOfTheMenuAsksForItsDataAgain() throws Exception {
		MenuScreen menu = (MenuScreen) runSplash();
		Field data = MenuScreen.class.getDeclaredField("mainMenuData");
		data.setAccessible(true);
		assertNotNull(awaitData(menu, data));
		// As after a failed first request: no data yet when the dialog's Continue sends initAction.
		data.set(menu, null);
		current = menu;
		pressContinue();
		assertNotNull(awaitData(menu, data));
		current = null;
	}

	/** What the no-internet dialog's Continue runs: initAction sent again. */
	private static void pressContinue() throws Exception {
		Method retry = HttpResponseListenerImpl.class.getDeclaredMethod("initialRequest", OnlineArtilleryGame.class);
		retry.setAccessible(true);
		retry.invoke(new HttpResponseListenerImpl(null), game);
	}

	private static Object awaitData(MenuScreen menu, Field data) throws Exception {
		for (int i = 0; i < 100 && data.get(menu) == null; i++) {
			Thread.sleep(100);
		}
		return data.get(menu);
	}
}
