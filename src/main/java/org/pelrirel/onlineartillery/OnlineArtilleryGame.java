/*
 * Runs the libGDX game: it opens on a splash screen and swaps screens, disposing each outgoing
 * one. It forwards platform services (sign-in, achievements, purchases, ads, sharing,
 * notifications, image download) to an optional PlatformListener, with fixed fallbacks when none
 * was supplied. It also acts as the listener for diamond purchase requests and reports the outcome
 * as a toast and to the current screen. Calls that touch the screen cast it to AbstractScreen, so
 * every screen set here must be one. Ad callbacks that may arrive off the render thread are posted
 * back to it with Gdx.app.postRunnable.
 */
package org.pelrirel.onlineartillery;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Map;

import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.PurchaseDiamondsResponse;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.platformspecific.PlatformListener;
import org.pelrirel.onlineartillery.screens.AbstractScreen;
import org.pelrirel.onlineartillery.screens.SplashScreen;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.AudioManager;
import org.pelrirel.onlineartillery.util.LocalizationManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class OnlineArtilleryGame extends Game implements ClientRequestListener<PurchaseDiamondsResponse> {

    /**
     * Cap used by scheduleNotifications; half of it (15 with integer division) is the ammo level
     * at or below which a delay is computed.
     */
    public static final int MAX_AMMO_TO_REFILL = 30;
    /**
     * Multiplied by the missing ammo count; for example, 10 ammo left gives (30 - 10) * 30 = 600.
     */
    public static final int AMMO_REFILL_RATE = 30; // minutes

    /**
     * Null when the no-argument constructor is used; each delegate below checks it and returns a
     * default instead.
     */
    private PlatformListener platformListener;

    public OnlineArtilleryGame() {

    }

    public OnlineArtilleryGame(PlatformListener androidListener) {
        platformListener = androidListener;
    }

    @Override
    public void create() {
        setScreen(new SplashScreen());
    }

    /**
     * Besides hiding the outgoing screen, this disposes it, so a screen instance must not be set
     * again once replaced. The new screen is sized to the current window right after show so its
     * layout is ready before its first render.
     */
    @Override
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.hide();
            this.screen.dispose();
        }
        this.screen = screen;
        if (this.screen != null) {
            this.screen.show();
            this.screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    @Override
    public void resume() {
        super.resume();
        AudioManager.getInstance().resumeMusic();
    }

    /**
     * Music is paused and notifications are scheduled before super.pause() passes the pause on to
     * the active screen.
     */
    @Override
    public void pause() {
        AudioManager.getInstance().pauseMusic();
        scheduleNotifications();
        super.pause();
    }

    /**
     * A failed response clears the "oto_purchase_made" preference so the purchase is not recorded
     * as made. closeOto runs in both branches, while the failure callbacks below only show a
     * toast.
     */
    @Override
    public void onRequestSuccessful(PurchaseDiamondsResponse response) {
        if (response.isSuccess()) {
            showPurchaseToast("purchase_successful", false);
            ((AbstractScreen) getScreen()).onSuccessfulPurchase(response);
        } else {
            if (PreferencesManager.getInstance().getBoolean("oto_purchase_made")) {
                PreferencesManager.getInstance().remove("oto_purchase_made");
            }
            showPurchaseToast("purchase_unsuccessful", true);
        }
        closeOto();
    }

    @Override
    public void onRequestFailed(int statusCode) {
        showPurchaseToast("purchase_unsuccessful", true);
    }

    @Override
    public void onRequestError(Throwable error) {
        showPurchaseToast("purchase_unsuccessful", true);
    }

    /**
     * The key is looked up in LocalizationManager, and the red flag marks the failure toasts.
     */
    private void showPurchaseToast(String key, boolean isRed) {
        LocalizationManager localization = LocalizationManager.getInstance();
        showToast(localization.getString(key), isRed);
    }

    public void showToast(String message, boolean isRed) {
        if (platformListener != null) platformListener.showToast(message, isRed);
    }

    public void signIn() {
        if (platformListener != null)
            platformListener.signIn();
    }

    public void unlockAchievement(String id) {
        if (platformListener != null)
            platformListener.unlockAchievement(id);
    }

    public void incrementAchievement(String id, int amount) {
        if (platformListener != null)
            platformListener.incrementAchievement(id, amount);
    }

    /**
     * With no platform listener the account counts as loaded, so callers waiting on it are not
     * blocked.
     */
    public boolean isAccountLoaded() {
        if (platformListener != null)
            return platformListener.isAccountLoaded();
        else
            return true;
    }

    public String getDeviceId() {
        return platformListener != null ? platformListener.getDeviceId() : null;
    }

    public String getUserId() {
        return platformListener != null ? platformListener.getUserId() : null;
    }

    /**
     * Without a listener this returns an empty string, while the other identity getters return
     * null.
     */
    public String getReferrer() {
        return platformListener != null ? platformListener.getReferrer() : "";
    }

    public String getUsername() {
        return platformListener != null ? platformListener.getUsername() : null;
    }

    public String getUserIcon() {
        return platformListener != null ? platformListener.getUserIcon() : null;
    }

    public String getEmail() {
        return platformListener != null ? platformListener.getEmail() : null;
    }

    public boolean isNetworkAvailable() {
        return platformListener != null && platformListener.isNetworkAvailable();
    }

    public void purchaseItem(String productId, String developerPayload) {
        if (platformListener != null)
            platformListener.purchaseItem(productId, developerPayload);
    }

    public void checkMadePurchases() {
        if (platformListener != null)
            platformListener.checkMadePurchases();
    }

    public void getItemPriceData(ArrayList<String> skuList, OnQuerySkuDetailsListener listener) {
        if (platformListener != null)
            platformListener.getItemPriceData(skuList, listener);
    }

    public void shareOnFacebook(Map<String, String> parameters, ClientRequestListener listener) {
        if (platformListener != null)
            platformListener.share(parameters, listener);
    }

    public void sendFeedback(String subject, String message) {
        if (platformListener != null)
            platformListener.sendFeedback(subject, message);
    }

    public int getVersionCode() {
        return platformListener != null ? platformListener.getVersionCode() : 0;
    }

    public void showAd(AdType adType, AdOpenedFrom adOpenedFrom) {
        if (platformListener != null)
            platformListener.showAd(adType, adOpenedFrom);
    }

    public boolean isGameInstalled(String packageName) {
        return platformListener != null && platformListener.isGameInstalled(packageName);
    }

    /**
     * The screen is null-checked when the task is posted, but getScreen() is read and cast when
     * the task runs on the render thread.
     */
    public void giveReward(final AdOpenedFrom from) {
        if (screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((AbstractScreen) getScreen()).giveReward(from);
                }
            });
        }
    }

    /**
     * Posted to the render thread as giveReward is.
     */
    public void interstitialEnded(final AdOpenedFrom from) {
        if (screen != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ((AbstractScreen) getScreen()).interstitialEnded(from);
                }
            });
        }
    }

    /**
     * With 15 or fewer rounds stored under "available_ammo", the value is (30 - ammo) * 30, so 15
     * gives 450. With 16 or more it stays 0, and 0 is still passed on.
     */
    public void scheduleNotifications() {
        if (platformListener != null) {
            long milliseconds = 0L;
            int availableAmmo = PreferencesManager.getInstance().getInteger("available_ammo", 0);
            if (availableAmmo <= MAX_AMMO_TO_REFILL / 2) {
                milliseconds = (MAX_AMMO_TO_REFILL - availableAmmo) * AMMO_REFILL_RATE;
            }
            platformListener.scheduleNotifications(milliseconds);
        }
    }

    public void selectSource() {
        if (platformListener != null) {
            platformListener.selectSource();
        }
    }

    /**
     * Unlike the platform delegates, this and closeOto do not check for a null screen.
     */
    public void updateProfileImage(Texture texture) {
        ((AbstractScreen) getScreen()).updateProfileImage(texture);
    }

    public void downloadImage(String url, Image image, boolean local) {
        if (platformListener != null) {
            platformListener.downloadImage(url, image, local);
        }
    }

    public void closeOto() {
        ((AbstractScreen) getScreen()).closeOto();
    }

    /**
     * Returns true when there is no platform listener, otherwise whatever the platform reports.
     */
    public boolean onBackPressed() {
        return platformListener == null || platformListener.onBackPressed();
    }
}
