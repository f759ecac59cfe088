/*
 * First screen: shows the doors and starts asset loading, then, once assets and the platform
 * account are both ready, sends one initAction POST with identity parameters and the app version
 * code. On success it saves the new-user flag and account id, creates UserVariables and switches
 * to MenuScreen on the render thread. On failure a NoInternetDialog is shown, and closing it
 * clears initialRequestMade so update sends the request again. Closing the doors starts sign-in.
 */
package org.pelrirel.onlineartillery.screens;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.asyncservice.ClientRequestListener;
import org.pelrirel.onlineartillery.asyncservice.HttpService;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.HttpServiceUtil;
import org.pelrirel.onlineartillery.view.Doors;
import org.pelrirel.onlineartillery.view.dialog.NoInternetDialog;

public class SplashScreen extends AbstractScreen implements ClientRequestListener<InitActionResponse>,
		Doors.DoorsListener {

	/**
	 * Parameter names used in the initAction request.
	 */
	public static final String EMAIL_KEY = "email";

	public static final String ACCOUNT_NAME_KEY = "account_name";
	public static final String DEVICE_ID_KEY = "device_id";
	public static final String PLATFORM_ID_KEY = "platform_id";

	public static final String AFFILIATE = "affiliate";
	public static final String PLATFORM_KEY = "platform";

	public static final String ACCOUNT_NAME_ID_KEY = "accounts_id";
	/**
	 * Sent as the platform value whatever the app type.
	 */
	public static final String PLATFORM_ANDROID = "3";

	private Doors doors;
	private boolean initialRequestMade;

	@Override
	protected void loadAssets() {
		initDoors();
		assets.loadAssets();
	}

	@Override
	protected void init() {
		// Logging is turned off once asset loading completes.
		Gdx.app.setLogLevel(Gdx.app.LOG_NONE);
	}

	private void initDoors() {
		doors = Doors.getInstance();
		// Passing this as DoorsListener makes the doors call onDoorsClosed.
		doors.loadAssets(2, true, false, this);
		addActor(doors);
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		// Waits for both asset loading and the platform account. The flag limits initAction to a
		// single request at a time.
		if (assetsLoaded && game.isAccountLoaded() && !initialRequestMade) {
			initialRequest();
		}
	}

	private void initialRequest() {
		Map<String, String> params = getInitRequestParams();
		String postRequestParams = getPostParams();
		// The reply comes back to this screen through onRequestSuccessful or onRequestFailed.
		HttpService.sendRequest("POST", "initAction", params, postRequestParams, this);
		// Only closing the dialog of a failed status resets the flag.
		initialRequestMade = true;
	}

	private String getPostParams() {
		Map<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("version", String.valueOf(game.getVersionCode()));
		// The version code is sent in the body under "versionToUpdate".
		return HttpServiceUtil.createPostRequestJsonBody("versionToUpdate", jsonParams);
	}

	private Map<String, String> getInitRequestParams() {
		Map<String, String> params = new HashMap<String, String>();

		switch (Gdx.app.getType()) {
		case Android:
			// Getter results are put as they are; only the platform user id is left out when null.
			params.put(DEVICE_ID_KEY, game.getDeviceId());
			params.put(ACCOUNT_NAME_KEY, game.getUsername());
			params.put(EMAIL_KEY, game.getEmail());
			params.put(AFFILIATE, game.getReferrer());
			if (game.getUserId() != null) {
				params.put(PLATFORM_ID_KEY, game.getUserId());
			}
			break;

		default:
			// Fixed test account for non-Android builds
			params.put(ACCOUNT_NAME_KEY, "TestPlayer");
			params.put(DEVICE_ID_KEY, "784741B4-45AB-4866-9E33-5220A328FBE1");
			params.put(PLATFORM_ID_KEY, "g:4B7E9EDB3E73E262069DD096E5D39AF8");
			break;
		}
		// Added after the switch so every app type sends it.
		params.put(PLATFORM_KEY, PLATFORM_ANDROID);

		// Saved by onRequestSuccessful; on a first launch it is absent and the key is left out.
		String accNameId = preferences.getString("account_name_id", null);

		if (accNameId != null) {
			params.put(ACCOUNT_NAME_ID_KEY, accNameId);
		}

		return params;
	}

	@Override
	public void onRequestSuccessful(InitActionResponse response) {
		boolean isNewUser = response.getData().getIsNewUser();
		// A new user gets the tutorial in the first game.
		preferences.putBoolean("show_tutorial_first_game", isNewUser);

		UserVariables.createNewInstance(response.getId(), response.getName());
		// Stored so the next launch sends it back in getInitRequestParams.
		preferences.putString("account_name_id", String.valueOf(response.getId()));
		final InitActionResponse.Demotion demotion = response.getData().getDemotion();

		// Posted so that setScreen runs on the render thread.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				setScreen(new MenuScreen(demotion));
			}
		});
	}

	@Override
	public void onRequestFailed(int errorCode) {
		// A failed status opens no dialog by itself; closing this one sends initAction again.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				openDialog(new NoInternetDialog() {
					@Override
					public void onClose() {
						// update checks this flag every frame, so the request goes out again on
						// the first frame after the dialog closes.
						initialRequestMade = false;
						super.onClose();
					}
				});
			}
		});
	}

	@Override
	public void onRequestError(Throwable t) {

	}

	@Override
	public void onDoorsClosed() {
		// Sign-in starts only after the doors report they are closed.
		game.signIn();
	}
}
