/*
 * Loads and shows a single interstitial image ad through Google Mobile Ads and reports its events.
 * init must run first: it creates the ad, attaches a listener and starts the first load. showAd
 * records the source and shows the ad if it is loaded. Closing the ad, or having none ready while
 * none is loading, starts a new load and tells the game the interstitial ended. md5 derives an
 * uppercase hex MD5 of the device's Android ID.
 */
package org.pelrirel.onlineartillery.ads;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.R;
import org.pelrirel.onlineartillery.adtoapp.AdEvent;
import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.util.AdType;

public class AdMobHelper extends AbstractAdsHelper {

    private static InterstitialAd mImageAd;
    private static final String TAG = "AdMobHelper";
    private static String deviceId;


    public static void init(Context context) {
        mImageAd = new InterstitialAd(context);
        mImageAd.setAdUnitId(context.getString(R.string.ad_mob_image_id));

        initImageListener();
    }

    private static void initImageListener() {
        mImageAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                track("interstitialImage", AdEvent.AD_STARTED.id());
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                track("interstitialImage", AdEvent.AD_CLICKED.id());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading again right after closing keeps an ad ready for the next showAd.
                requestNewAd(AdType.INTERSTITIAL_IMAGE);
                track("interstitialImage", AdEvent.AD_CLOSED.id());
                ((OnlineArtilleryGame) Gdx.app.getApplicationListener()).interstitialEnded(requestedFrom);
            }
        });
        requestNewAd(AdType.INTERSTITIAL_IMAGE);

    }

    public static void showAd(AdType type, AdOpenedFrom from) {
        requestedFrom = from;
        // Only the image interstitial type is handled; other types do nothing.
        switch (type) {
            case INTERSTITIAL_IMAGE:
                showImageAd();
                break;
        }
    }

    private static void showImageAd() {
        if (mImageAd.isLoaded()) {
            mImageAd.show();
        } else if (!mImageAd.isLoading()) {
            requestNewAd(AdType.INTERSTITIAL_IMAGE);
            ((OnlineArtilleryGame) Gdx.app.getApplicationListener()).interstitialEnded(requestedFrom);
        }
    }

    private static void requestNewAd(AdType type) {
        AdRequest adRequest = new AdRequest.Builder().build();
        switch (type) {
            case INTERSTITIAL_IMAGE:
                mImageAd.loadAd(adRequest);
                break;
        }

    }

    public static String md5(Context context) {
        String md5;
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(androidId.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // Each byte becomes two hex digits, left-padded with 0; e.g. byte 0x0A gives "0a",
            // which becomes "0A" after the uppercase step.
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString().toUpperCase();
            Log.d("DEVICE ID", md5);

        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, e.toString());
            md5 = "";
        }
        return md5;
    }
}
