/*
 * Declares the calls the shared game code makes into the platform: device and account identity,
 * network state, price queries and purchases, sharing, achievements, ads, toasts, image downloads
 * and notification scheduling.
 */
package org.pelrirel.onlineartillery.platformspecific;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Map;

import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.util.AdType;

/**
 * Platform listener used through out the application to tie the core module to the specific platform module. The
 * functions in this interface get implemented per platform.
 */
public interface PlatformListener {

	boolean isNetworkAvailable();

	String getDeviceId();

	String getUsername();

	String getEmail();

	String getReferrer();

	String getUserId();

	/**
	 * Takes an app package name rather than a display name.
	 */
	boolean isGameInstalled(String packageName);

	boolean isAccountLoaded();

	void sendFeedback(String email, String subject);

	void scheduleNotifications(long delay);

	boolean onBackPressed();

	void selectSource();

	/**
	 * The listener's onPaymentInfoVerified receives the price data for the SKUs in skuList.
	 */
	void getItemPriceData(ArrayList<String> skuList, OnQuerySkuDetailsListener listener);

	void purchaseItem(String itemId, String developerPayload);

	void checkMadePurchases();

	/**
	 * The outcome of the share is reported to requestListener.
	 */
	void share(Map<String, String> params, ClientRequestListener requestListener);

	void signIn();

	void unlockAchievement(String achievementName);

	void incrementAchievement(String achievementName, int numSteps);

	void showToast(String message, boolean longToast);

	void showAd(AdType adType, AdOpenedFrom adOpenedFrom);

	/**
	 * The downloaded picture is meant for the given scene2d Image; isUserPhoto separates profile
	 * photos from other images.
	 */
	void downloadImage(String url, Image image, boolean isUserPhoto);

	String getUserIcon();

	int getVersionCode();
}
