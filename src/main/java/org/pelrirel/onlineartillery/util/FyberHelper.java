/*
 * Connects the game to the ad SDK. initFyber starts the SDK once with the app id and token. The
 * two request methods ask for an interstitial or a rewarded video and pass the outcome to the
 * caller's RequestCallback. showAdd then launches the ad intent after a delay, using a request
 * code that matches its format. The hosting activity must forward its results to onActivityResult,
 * which routes them by request code, reads the close status from the returned intent and notifies
 * the running game through Gdx.app. Start and close events are reported to the server as GET
 * requests whose responses are ignored.
 */
package org.pelrirel.onlineartillery.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.utils.FyberLogger;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.HttpService;

public class FyberHelper {
    private static final String FYBER_CLIENT_SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
    private static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";
    /**
     * The two request codes must differ so onActivityResult can tell which ad format returned.
     */
    private static final int INTERSTITIAL_REQUEST_CODE = 8792;
    private static final int REWARDED_VIDEO_REQUEST_CODE = 8796;
    /**
     * Equals Android's Activity.RESULT_OK value of -1.
     */
    private static final int RESULT_OK = -1;
    public static final String TAG = "FyberHelper";
    /**
     * Milliseconds that showAdd waits, through Handler.postDelayed, before starting the ad
     * activity.
     */
    public static final int VIDEO_START_DELAY = 1000;

    public static void initFyber(Activity activity) {
        Fyber.Settings settings = Fyber.with(FYBER_APP_ID, activity)
                .withSecurityToken(FYBER_CLIENT_SECURITY_TOKEN)
                .start();

        // The SDK's own user notifications are turned off; a finished rewarded video is rewarded
        // in onRewardVideoAddResult instead.
        settings.notifyUserOnCompletion(false);
        settings.notifyUserOnReward(false);
        FyberLogger.enableLogging(false);
    }

    /**
     * Issues the request from a new background thread, and the result arrives through
     * requestCallback.
     */
    public static void requestInterstitialAdd(final Activity activity, final RequestCallback requestCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InterstitialRequester.create(requestCallback).request(activity);
            }
        }).start();
    }

    /**
     * The request is made on the UI thread, where a new Handler binds to the main Looper.
     */
    public static void requestRewardedAdd(final Activity activity, final RequestCallback requestCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posting defers the request to a later pass of the main loop instead of running
                // it inside the current callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        RewardedVideoRequester videoRequester = RewardedVideoRequester.create(requestCallback);
                        videoRequester.request(activity);
                    }
                });
            }
        });
    }

    /**
     * Does nothing if either argument is null. The format read from the intent picks the request
     * code and the tracking event. Any format other than these two leaves task null, so nothing is
     * started.
     */
    public static void showAdd(Intent intent, final Activity activity) {
        if (intent == null || activity == null) return;

        final Intent finalIntent = intent;
        Runnable task = null;
        AdFormat adFormat = AdFormat.fromIntent(intent);
        switch (adFormat) {
            case REWARDED_VIDEO:
                task = new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivityForResult(finalIntent, REWARDED_VIDEO_REQUEST_CODE);
                    }
                };
                track("commercialStarted");
                break;

            case INTERSTITIAL:
                task = new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivityForResult(finalIntent, INTERSTITIAL_REQUEST_CODE);
                    }
                };
                track("onVideoStart");
                break;
        }

        if (task != null) {
            // new Handler() binds to the calling thread's Looper, so showAdd must be called from a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(task, VIDEO_START_DELAY);
        }
    }

    /**
     * The two codes differ, so at most one handler runs, and any other request code is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INTERSTITIAL_REQUEST_CODE) {
            onInterstitialAddResult(resultCode, data);
        }
        if (requestCode == REWARDED_VIDEO_REQUEST_CODE) {
            onRewardVideoAddResult(resultCode, data);
        }
    }

    private static void onRewardVideoAddResult(int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reading the status.
        if (resultCode == RESULT_OK) {
            String engagementResult = data.getStringExtra("ENGAGEMENT_STATUS");

            // Only CLOSE_FINISHED grants the reward. The other two statuses are just logged, and
            // any unlisted value matches no case.
            switch (engagementResult) {
                case "CLOSE_FINISHED":
                    Log.d(TAG, "Give reward.");
                    ((OnlineArtilleryGame) Gdx.app.getApplicationListener()).giveReward();
                    break;
                case "CLOSE_ABORTED":
                    Log.d(TAG, "Rewarded video aborted.");
                    break;
                case "ERROR":
                    Log.d(TAG, "Rewarded video error.");
                    break;
            }
        }
    }

    private static void onInterstitialAddResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            InterstitialAdCloseReason adStatus = (InterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");

            // Whichever reason matched, the game is told the interstitial ended after this switch.
            switch (adStatus) {
                case ReasonError:
                    String error = data.getStringExtra("ERROR_MESSAGE");
                    Log.d(TAG, "Interstitial closed with error:\n" + error);
                    track("onVideoError");
                    break;
                case ReasonUserClosedAd:
                    Log.d(TAG, "Interstitial closed: ReasonUserClosedAd");
                    track("onVideoClosed");
                    break;
                case ReasonUnknown:
                    Log.d(TAG, "Interstitial closed: ReasonUnknown");
                    break;
                case ReasonUserClickedOnAd:
                    Log.d(TAG, "Interstitial closed: ReasonUserClickedOnAd");
                    track("onVideoAdClicked");
                    break;
            }

            ((OnlineArtilleryGame) Gdx.app.getApplicationListener()).interstitialEnded();
        }
    }

    /**
     * Builds a single-entry parameter map. For example, track("onVideoClosed") sends a GET to
     * commercialsActions with method=onVideoClosed, and no response is read.
     */
    private static void track(String method) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", method);

        HttpService.sendRequestNoResponse("GET", "commercialsActions", params, null);
    }
}
