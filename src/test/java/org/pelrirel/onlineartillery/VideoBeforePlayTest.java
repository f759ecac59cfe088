/*
 * Checks that the match starts on the libGDX render thread after the pre-PLAY video, not on the
 * Android main thread. The test swaps in a screen that records the thread of
 * interstitialEnded(PLAY), finds the ad activity's intent, plays it through, and returns its
 * result. It then runs the application's posted runnables on a new thread and expects the screen
 * to have been called from that thread.
 */
package org.pelrirel.onlineartillery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.utils.Array;
import com.fyber.ads.StandInAdActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.screens.AbstractScreen;
import org.pelrirel.onlineartillery.standin.GameServerStandIn;
import org.pelrirel.onlineartillery.util.AdType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The video shown before PLAY: the match starts when it ends, on the render thread. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AndroidStart.ObbMount.class, AndroidStart.Gl20.class }, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class VideoBeforePlayTest {

	@Test
	@SuppressWarnings("unchecked")
	public void theEndedVideoReachesTheMenuOnTheRenderThread() throws Exception {
		GameServerStandIn server = GameServerStandIn.start(0);
		try {
			final MainActivity activity = AndroidStart.start(true, server.getConfigUrl(), null);
			OnlineArtilleryGame game = (OnlineArtilleryGame) AndroidStart.game(activity).getApplicationListener();
			final List<Thread> starts = new ArrayList<Thread>();
			// The menu's interstitialEnded(PLAY) builds the match: the recording screen notes its thread.
			Field screen = Game.class.getDeclaredField("screen");
			screen.setAccessible(true);
			screen.set(game, new AbstractScreen() {
				@Override
				protected void loadAssets() {
				}

				@Override
				protected void init() {
				}

				@Override
				public void interstitialEnded(AdOpenedFrom from) {
					// A call for any other origin records null, so the size check still catches
					// it.
					starts.add(from == AdOpenedFrom.PLAY ? Thread.currentThread() : null);
				}
			});
			game.showAd(AdType.INTERSTITIAL, AdOpenedFrom.PLAY);
			ShadowActivity.IntentForResult ad = AndroidStart.await(new Callable<ShadowActivity.IntentForResult>() {
				@Override
				public ShadowActivity.IntentForResult call() {
					// Other screens the start opens for a result are passed over.
					ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
					return next != null && next.intent.getComponent() != null
							&& next.intent.getComponent().getClassName().equals(StandInAdActivity.class.getName()) ? next : null;
				}
			});
			ActivityController<StandInAdActivity> shown = Robolectric.buildActivity(StandInAdActivity.class, ad.intent).setup();
			ShadowLooper.idleMainLooper(StandInAdActivity.AD_DURATION_MILLIS, TimeUnit.MILLISECONDS);
			activity.onActivityResult(ad.requestCode, shadowOf(shown.get()).getResultCode(), null);
			// Right after the result the screen must not have been called, because the work is
			// posted to the render thread.
			assertTrue(starts.isEmpty());

			// The render thread runs what was posted to it.
			Field posted = AndroidFragmentApplication.class.getDeclaredField("runnables");
			posted.setAccessible(true);
			// These are the runnables queued for the application's render loop, which nothing runs
			// under Robolectric.
			final Array<Runnable> runnables = (Array<Runnable>) posted.get(Gdx.app);
			Thread render = new Thread(new Runnable() {
				@Override
				public void run() {
					for (Runnable runnable : runnables) {
						runnable.run();
					}
				}
			});
			render.start();
			render.join();
			assertEquals(1, starts.size());
			// Compared by identity: the single recorded call must have come from the thread that
			// ran the queue.
			assertTrue(starts.get(0) == render);
		} finally {
			server.stop();
		}
	}
}
