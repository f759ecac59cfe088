/*
 * Hosts the game on Android. onCreate binds the store billing service and sets up ads and
 * notifications; on a fresh start it also mounts the expansion file. Once the file is mounted, its
 * path is stored in AssetsManager and SplashFragment is added to game_container. Billing starts
 * only when both the bound service and the game are present: the game arrives from
 * OnlineArtilleryFragment through onGameCreated, and whichever of the two comes second triggers
 * it. The inner AndroidPlatformListener answers the game's platform calls and moves view and store
 * work to the UI thread with runOnUiThread. A picked image comes back through onActivityResult and
 * is uploaded on a worker thread.
 */
package org.pelrirel.onlineartillery;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.BillingHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.adtoapp.AdOpenedFrom;
import org.pelrirel.onlineartillery.ads.AdMobHelper;
import org.pelrirel.onlineartillery.ads.FyberAds;
import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.UploadAvatarResponse;
import org.pelrirel.onlineartillery.custom.CustomToast;
import org.pelrirel.onlineartillery.notifications.OANotifications;
import org.pelrirel.onlineartillery.platformspecific.OnQuerySkuDetailsListener;
import org.pelrirel.onlineartillery.platformspecific.PlatformListener;
import org.pelrirel.onlineartillery.standin.GamesSignInStandIn;
import org.pelrirel.onlineartillery.standin.ShareStandIn;
import org.pelrirel.onlineartillery.util.AdType;
import org.pelrirel.onlineartillery.util.AssetsManager;
import org.pelrirel.onlineartillery.util.Constants;
import org.pelrirel.onlineartillery.util.HttpServiceUtil;
import org.pelrirel.onlineartillery.util.ObbManager;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.view.DisposableImage;

/**
 * The Android start: mounts the expansion file, shows SplashFragment (which swaps in the game
 * fragment) and serves the game's platform calls through platformListener. Activity.onBackPressed
 * returns nothing, so the PlatformListener is an inner object, not the activity itself.
 */
public class MainActivity extends FragmentActivity implements AndroidFragmentApplication.Callbacks,
		ObbManager.OnObbExpansionMountListener {

	/**
	 * Request code for the image chooser started by selectSource; onActivityResult matches it
	 * before starting the avatar upload.
	 */
	public static final int SELECT_IMAGE_REQUEST_CODE = 2001;
	/**
	 * Identifies the notification permission request made in onCreate on Android 13 and later.
	 */
	private static final int NOTIFICATIONS_REQUEST_CODE = 2002;
	private static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String FEEDBACK_EMAIL = "support@studio.example";
	/**
	 * Delays in minutes for the two fixed reminders: 24 * 60 = 1440 and 48 * 60 = 2880. They are
	 * passed to scheduleNotification in the same unit as the full-ammo delay.
	 */
	private static final long H24_MINUTES = 24 * 60;
	private static final long H48_MINUTES = 48 * 60;

	/**
	 * Made once per activity and handed to the game by OnlineArtilleryFragment through
	 * getPlatformListener.
	 */
	private final PlatformListener platformListener = new AndroidPlatformListener();
	private GamesSignInStandIn gamesSignIn;
	/**
	 * Set by onGameCreated and null until the game fragment has built the game; startBilling and
	 * the avatar upload use it.
	 */
	private OnlineArtilleryGame game;
	/**
	 * Set when the store service binds and cleared on disconnect. billingHelper exists only while
	 * both this and game are set, so each store call below checks billingHelper for null first.
	 */
	private IInAppBillingService billingService;
	private BillingHelper billingHelper;
	/**
	 * Created only on a fresh start; after the activity is recreated it stays null and no new
	 * mount is started.
	 */
	private ObbManager obbManager;

	private final ServiceConnection billingConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder as the billing interface, then tries startBilling, which proceeds
			// only if the game already exists.
			billingService = IInAppBillingService.Stub.asInterface(service);
			startBilling();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Both are dropped, so purchase, price and check calls do nothing until the service
			// binds again.
			billingService = null;
			billingHelper = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		ReferrerUtil.saveReferrer(this, getIntent().getDataString());
		gamesSignIn = new GamesSignInStandIn(this);
		AdMobHelper.init(this);
		FyberAds.init(this);
		FyberAds.startPrecaching(this);
		// The intent is pinned to the store package so only that package can take the bind.
		// BIND_AUTO_CREATE starts the service if needed, and onServiceConnected follows
		// asynchronously.
		Intent billingIntent = new Intent(BILLING_BIND_ACTION);
		billingIntent.setPackage("com.android.vending");
		bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);
		// Creates the notification channel that the scheduled reminders are posted on.
		OANotifications.createChannel(this);
		// Android 13+ shows notifications only once the player allows them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				&& checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, NOTIFICATIONS_REQUEST_CODE);
		}
		// Mounting and adding SplashFragment happen only without saved state. On recreation the
		// fragment manager restores the fragments already added, and adding again would put a
		// second splash in game_container.
		if (savedInstanceState == null) {
			obbManager = new ObbManager(this, this);
			obbManager.mountExpansion();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Notifications are cleared each time the player comes back to the app.
		OANotifications.cancelAllNotifications(this);
		FyberAds.onResume(this);
		FyberAds.resumeCaching(this);
	}

	@Override
	protected void onPause() {
		FyberAds.onPause();
		FyberAds.pauseCaching(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the billing service connection bound in onCreate.
		unbindService(billingConnection);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Purchase flows return here as activity results, so the billing helper sees every result
		// first; this is skipped while billing has not started.
		if (billingHelper != null) {
			billingHelper.handleOnActivityResult(requestCode, resultCode, data);
		}
		FyberAds.onActivityResult(requestCode, resultCode);
		// Only an accepted pick from selectSource leads to an upload; a cancelled chooser returns
		// another result code and is ignored.
		if (requestCode == SELECT_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			uploadAvatar(data.getData());
		}
	}

	@Override
	public void onObbExpansionMounted(String mountPath) {
		// Stored in AssetsManager before SplashFragment is added, so the path is set by the time
		// the splash runs.
		AssetsManager.mountedAssetsPath = mountPath;
		getSupportFragmentManager().beginTransaction()
				.add(R.id.game_container, new SplashFragment(), SplashFragment.TAG).commit();
	}

	@Override
	public void onObbExpansionFileMissing() {
		// Without the data file the game cannot start, so a long toast is shown and the activity
		// closes.
		endWith("Game data file missing");
	}

	@Override
	public void onMediaUnavailable() {
		endWith("Storage unavailable");
	}

	/**
	 * Shows the message as a long toast, then finishes the activity; the toast stays on screen
	 * after the activity has finished.
	 */
	private void endWith(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void exit() {
		finish();
	}

	public PlatformListener getPlatformListener() {
		return platformListener;
	}

	/** Called by OnlineArtilleryFragment with the game it runs. */
	void onGameCreated(OnlineArtilleryGame game) {
		// Stores the game, then tries billing. If the store service bound earlier, billing starts
		// now; otherwise onServiceConnected starts it later.
		this.game = game;
		startBilling();
	}

	/** Billing needs both the game (it verifies purchases for it) and the bound store service. */
	private void startBilling() {
		// Each call that finds both set makes a new helper and checks purchases. So if the service
		// reconnects after the game exists, the old helper is replaced and purchases are checked
		// again.
		if (game != null && billingService != null) {
			billingHelper = new BillingHelper(game, getPackageName(), billingService);
			billingHelper.checkPurchasedItems();
		}
	}

	/** Reads the picked image, sends it with the uploadAvatar action and shows it once uploaded. */
	private void uploadAvatar(final Uri imageUri) {
		// Reading the content stream and Base64-encoding it run off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the whole image into memory; the same bytes build the texture after
					// the upload succeeds.
					final byte[] bytes = read(getContentResolver().openInputStream(imageUri));
					Map<String, String> avatar = new HashMap<String, String>();
					// NO_WRAP keeps the Base64 text on one line, and URL_SAFE uses '-' and '_' in
					// place of '+' and '/'. The result goes under the "image" key, which
					// createPostRequestJsonBody wraps under "avatar".
					avatar.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE));
					String body = HttpServiceUtil.createPostRequestJsonBody("avatar", avatar);
					HttpService.sendRequest("POST", "uploadAvatar", null, body, new ClientRequestListener<UploadAvatarResponse>() {
						@Override
						public void onRequestSuccessful(UploadAvatarResponse response) {
							// The picture is shown only if the server reports it stored; failure
							// and error answers leave the current avatar in place.
							if (response.isUploaded()) {
								game.updateProfileImage(new Texture(new Pixmap(bytes, 0, bytes.length)));
							}
						}

						@Override
						public void onRequestFailed(int statusCode) {
						}

						@Override
						public void onRequestError(Throwable error) {
						}
					});
				} catch (Exception e) {
					// Any failure opening or reading the URI is only logged, and nothing is sent.
					Gdx.app.error("MainActivity", "avatar not read", e);
				}
			}
		}).start();
	}

	/**
	 * Copies the stream into a byte array in 8192-byte chunks until read returns -1, then closes
	 * the stream; an empty stream gives an empty array.
	 */
	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private class AndroidPlatformListener implements PlatformListener {

		@Override
		public boolean isNetworkAvailable() {
			// Both a missing active network and one that is not yet connected count as offline.
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		@Override
		public String getDeviceId() {
			// The per-device Android id from the secure settings.
			return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		@Override
		public String getUsername() {
			return gamesSignIn.getPlayerName();
		}

		@Override
		public String getEmail() {
			return gamesSignIn.getEmail();
		}

		@Override
		public String getReferrer() {
			return ReferrerUtil.getReferrer(MainActivity.this);
		}

		@Override
		public String getUserId() {
			return gamesSignIn.getPlayerId();
		}

		@Override
		public boolean isGameInstalled(String packageName) {
			// Asking for package info with no flags works as a presence check:
			// NameNotFoundException means the package is not installed.
			try {
				getPackageManager().getPackageInfo(packageName, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean isAccountLoaded() {
			return gamesSignIn.isFinished();
		}

		/** The player's e-mail (to reply to) and the message body. */
		@Override
		public void sendFeedback(String email, String message) {
			// ACTION_SENDTO with a bare mailto: URI lets only mail apps answer. The support
			// address goes in EXTRA_EMAIL, and the player's address appears only in the subject.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { FEEDBACK_EMAIL });
			intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + email);
			intent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent.createChooser(intent, "Feedback").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

		/** The delay is in minutes; 0 means the ammo is above half and needs no reminder. */
		@Override
		public void scheduleNotifications(long delay) {
			// Old reminders are cleared first, so each call leaves one set. For example, delay 90
			// schedules FULL_AMMO in 90 minutes plus the 1440- and 2880-minute reminders, while
			// delay 0 schedules only the two fixed ones.
			OANotifications.cancelAllNotifications(MainActivity.this);
			if (delay > 0) {
				OANotifications.scheduleNotification(MainActivity.this, OANotifications.NotificationType.FULL_AMMO, delay);
			}
			OANotifications.scheduleNotification(MainActivity.this, OANotifications.NotificationType.H24, H24_MINUTES);
			OANotifications.scheduleNotification(MainActivity.this, OANotifications.NotificationType.H48, H48_MINUTES);
		}

		/** Back is not consumed natively: the game handles it. */
		@Override
		public boolean onBackPressed() {
			return true;
		}

		@Override
		public void selectSource() {
			// Accepts any image type; the chooser's null title leaves the system's default title.
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			startActivityForResult(Intent.createChooser(pick, null), SELECT_IMAGE_REQUEST_CODE);
		}

		@Override
		public void getItemPriceData(ArrayList<String> skuList, OnQuerySkuDetailsListener listener) {
			// Before billing starts, the request is dropped and the listener is never called.
			if (billingHelper != null) {
				billingHelper.getItemPriceData(skuList, listener);
			}
		}

		@Override
		public void purchaseItem(final String itemId, final String developerPayload) {
			// The purchase flow is started on the UI thread, because it is given this activity to
			// launch from.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (billingHelper != null) {
						billingHelper.purchaseItem(MainActivity.this, itemId, developerPayload);
					}
				}
			});
		}

		@Override
		public void checkMadePurchases() {
			if (billingHelper != null) {
				billingHelper.checkPurchasedItems();
			}
		}

		/** After the share the free item is asked for as the shop's paid branch asks for it. */
		@Override
		public void share(final Map<String, String> params, final ClientRequestListener requestListener) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The share target is the store page built from this app's package name. The
					// Runnable runs after sharing and sends the shopAction GET with the caller's
					// params, so requestListener receives the server's answer.
					ShareStandIn.share("https://play.google.com/store/apps/details?id=" + getPackageName(), new Runnable() {
						@Override
						public void run() {
							HttpService.sendRequest("GET", "shopAction", params, requestListener);
						}
					});
				}
			});
		}

		@Override
		public void signIn() {
			gamesSignIn.signIn();
		}

		@Override
		public void unlockAchievement(String achievementName) {
			gamesSignIn.unlockAchievement(achievementName);
		}

		@Override
		public void incrementAchievement(String achievementName, int numSteps) {
			gamesSignIn.incrementAchievement(achievementName, numSteps);
		}

		/** The second argument asks for the red (error) toast. */
		@Override
		public void showToast(final String message, final boolean longToast) {
			// Toasts are built on the UI thread, because the game may call from another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText(MainActivity.this, message, longToast).show();
				}
			});
		}

		@Override
		public void showAd(final AdType adType, final AdOpenedFrom adOpenedFrom) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only INTERSTITIAL_IMAGE goes to AdMobHelper; every other ad type goes to
					// FyberAds together with this activity.
					if (adType == AdType.INTERSTITIAL_IMAGE) {
						AdMobHelper.showAd(adType, adOpenedFrom);
					} else {
						FyberAds.showAd(adType, adOpenedFrom, MainActivity.this);
					}
				}
			});
		}

		/** The player's own photo is also kept as the cached avatar, with its URL. */
		@Override
		public void downloadImage(final String url, final Image image, final boolean isUserPhoto) {
			// The download uses libGDX's network module, whose listener runs off the render
			// thread, so the texture is built later in postRunnable.
			Gdx.net.sendHttpRequest(new HttpRequestBuilder().newRequest().method(Net.HttpMethods.GET).url(url).build(),
					new Net.HttpResponseListener() {
						@Override
						public void handleHttpResponse(Net.HttpResponse httpResponse) {
							// A reply other than 200 (a 404 page) is no image: like a failed download, it is not cached.
							if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
								failed(new java.io.IOException("HTTP " + httpResponse.getStatus().getStatusCode()));
								return;
							}
							// The whole body as bytes, used both for the cached file and for the
							// texture.
							final byte[] bytes = httpResponse.getResult();
							if (isUserPhoto) {
								// Overwrites the cached avatar file (append is false) and records
								// which URL it came from.
								Gdx.files.external(Constants.EXTERNAL_AVATAR_PATH).writeBytes(bytes, false);
								PreferencesManager.getInstance().putString("avatar_url", url);
							}
							// Textures need the GL context, so the Pixmap and Texture are made on
							// the render thread.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									Texture texture = new Texture(new Pixmap(bytes, 0, bytes.length));
									// A DisposableImage takes the new texture through
									// changeTexture; a plain Image gets a new drawable wrapping
									// it.
									if (image instanceof DisposableImage) {
										((DisposableImage) image).changeTexture(texture);
									} else {
										image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
									}
								}
							});
						}

						@Override
						public void failed(Throwable t) {
							// Failures, including the non-200 case above, are only logged, and the
							// image keeps its current drawable.
							Gdx.app.error("MainActivity", "avatar not downloaded: " + url, t);
						}

						@Override
						public void cancelled() {
						}
					});
		}

		@Override
		public String getUserIcon() {
			return gamesSignIn.getIconUrl();
		}

		@Override
		public int getVersionCode() {
			try {
				// The versionCode of this app's own package, or 0 if the lookup fails.
				return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}
	}
}
