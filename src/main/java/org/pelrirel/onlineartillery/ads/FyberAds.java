/*
 * Requests rewarded and interstitial video ads through the Fyber SDK and maps their results back
 * to the game. init builds one shared callback that, when an ad is available, launches it under a
 * request code for its format. onActivityResult matches that code to give the reward or report the
 * interstitial's end. onResume starts the SDK and resumes AdColony, onPause pauses AdColony, and
 * the caching methods pass through to the SDK cache manager. init must run before showAd, which
 * records where the ad was requested from.
 */
package org.pelrirel.onlineartillery.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.cache.CacheManager;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.jirbo.adcolony.AdColony;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.adtoapp.AdEvent;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.util.AdType;

public class FyberAds extends AbstractAdsHelper{
	
	/**
	 * Only static members are used, so no instances are made.
	 */
	private FyberAds() {
	    
	}

	private static final String APP_ID = "YOUR_FYBER_APP_ID";
	private static final String CLIENT_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on the same
	 * values.
	 */
	private static final int REWARDED_VIDEO_REQUEST_CODE = 1561;
	private static final int INTERSTITIAL_REQUEST_CODE = 1560;
	private static RequestCallback requestCallback;
	public static final String TAG = "FyberAds";

	public static void init(final Activity activity) {
		requestCallback = new RequestCallback() {
			@Override
			public void onAdAvailable(Intent intent) {
				final AdFormat adFormat = AdFormat.fromIntent(intent);
				activity.startActivityForResult(intent,
						getRequestCode(adFormat));
				// Logged as started once the ad activity is launched.
				track(adFormat == AdFormat.INTERSTITIAL ? "interstitialVideo" : "rewardedVideo", AdEvent.AD_STARTED.id());
			}

			@Override
			public void onAdNotAvailable(AdFormat adFormat) {
				Log.d(TAG, "No ads available for the ad format: " + adFormat);
				track(adFormat == AdFormat.INTERSTITIAL ? "interstitialVideo" : "rewardedVideo", AdEvent.AD_NOT_AVAILABLE.id());
				// With no interstitial to show, the game goes on as after one.
				if (adFormat == AdFormat.INTERSTITIAL) {
					((OnlineArtilleryGame) Gdx.app.getApplicationListener()).interstitialEnded(requestedFrom);
				}
			}

			@Override
			public void onRequestError(RequestError requestError) {
				Log.d(TAG, "something went wrong with the request: "
						+ requestError.getDescription());
			}
		};
	}

	public static void onResume(Activity activity) {
		Fyber.Settings settings = Fyber.with(APP_ID, activity)
				.withSecurityToken(CLIENT_TOKEN).start();
		// Turns off the SDK's own user notifications on completion and on reward.
		settings.notifyUserOnCompletion(false).notifyUserOnReward(false);
		if (AdColony.isConfigured()) {
			AdColony.resume(activity);
		}
	}

	private static int getRequestCode(AdFormat adFormat) {
		int requestCode;
		switch (adFormat) {
		case REWARDED_VIDEO:
			requestCode = REWARDED_VIDEO_REQUEST_CODE;
			break;

		case INTERSTITIAL:
			requestCode = INTERSTITIAL_REQUEST_CODE;
			break;
		default:
			// Any other format gets -1, which matches no case in onActivityResult.
			requestCode = -1;
			break;
		}
		return requestCode;
	}

	/** show the passed in ad type */
	public static void showAd(AdType type, AdOpenedFrom from, Activity activity) {
		requestedFrom = from;
		// Other ad types fall through the switch and request nothing.
		switch (type) {
		case REWARDED:
			RewardedVideoRequester.create(requestCallback).request(activity);
			break;
		case INTERSTITIAL:
			InterstitialRequester.create(requestCallback).request(activity);
			break;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode) {

		// Only RESULT_OK is handled, so an ad closed with any other result neither rewards nor
		// reports the interstitial's end.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REWARDED_VIDEO_REQUEST_CODE:
				((OnlineArtilleryGame) Gdx.app.getApplicationListener())
						.giveReward(requestedFrom);
				track("rewardedVideo", AdEvent.AD_COMPLETED.id());
				break;

			case INTERSTITIAL_REQUEST_CODE:
				track("interstitialVideo", AdEvent.AD_CLOSED.id());
				((OnlineArtilleryGame) Gdx.app.getApplicationListener())
						.interstitialEnded(requestedFrom);
				break;

			}

		}

	}

	public static void onPause() {
		if (AdColony.isConfigured()) {
			AdColony.pause();
		}
	}

	public static void startPrecaching(Context ctx) {
		CacheManager.startPrecaching(ctx);
	}

	public static void pauseCaching(Context ctx) {
		CacheManager.pauseDownloads(ctx);
	}

	public static void resumeCaching(Context ctx) {
		CacheManager.resumeDownloads(ctx);
	}

}
