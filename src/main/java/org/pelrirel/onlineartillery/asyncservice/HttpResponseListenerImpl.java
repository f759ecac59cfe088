/*
 * Handles the libGDX answer to an HTTP request. A 2xx body is parsed into a BaseResponse by the
 * parser registered for its JSON "action" field, and the caller's ClientRequestListener receives
 * it on the render thread via postRunnable. A non-2xx status goes straight to onRequestFailed, and
 * a thrown error goes to onRequestError and then to the no-internet dialog. A body that yields no
 * response also opens that dialog; closing it clears the cookie and re-sends initAction with this
 * device's login parameters. A successful re-login stores the account id, which later init
 * requests send back as accounts_id.
 */
package org.pelrirel.onlineartillery.asyncservice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.OnlineArtilleryGame;
import org.pelrirel.onlineartillery.asyncservice.parser.AbstractResponseParser;
import org.pelrirel.onlineartillery.asyncservice.parser.ParserFactory;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.BaseResponse;
import org.pelrirel.onlineartillery.asyncservice.serverresponse.InitActionResponse;
import org.pelrirel.onlineartillery.screens.AbstractScreen;
import org.pelrirel.onlineartillery.screens.MenuScreen;
import org.pelrirel.onlineartillery.screens.SplashScreen;
import org.pelrirel.onlineartillery.smartfox.UserVariables;
import org.pelrirel.onlineartillery.util.HttpServiceUtil;
import org.pelrirel.onlineartillery.util.PreferencesManager;
import org.pelrirel.onlineartillery.util.asyncservice.CookieUtil;
import org.pelrirel.onlineartillery.view.dialog.NoInternetDialog;

public class HttpResponseListenerImpl implements Net.HttpResponseListener {

	public HttpResponseListenerImpl(ClientRequestListener<BaseResponse> listener) {
		this.listener = listener;
	}

	@Override
	public void handleHttpResponse(Net.HttpResponse httpResponse) {
		// Any 2xx counts as success; e.g. 204 is parsed, while 304 or 500 goes to onRequestFailed.
		int requestStatus = httpResponse.getStatus().getStatusCode();
		if (requestStatus >= 200 && requestStatus < 300) {
			// Success
			final BaseResponse response = parseResponse(httpResponse);
			// Null means an empty body, invalid JSON or no string "action" field; the caller's
			// listener is not told in that case.
			if (response == null) {
				addNoInternetDialog();
			}
			else {
				// Posted so the listener runs on the libGDX render thread, where screens and
				// dialogs can be changed.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						listener.onRequestSuccessful(response);
					}
				});
			}
		}
		else {
			// Failed
			Gdx.app.debug(TAG, String.valueOf(requestStatus));
			listener.onRequestFailed(requestStatus);
		}
	}

	@Override
	public void failed(Throwable t) {
		Gdx.app.debug(TAG, "Error: " + t);
		t.printStackTrace();
		// The listener is told first, then the dialog is queued for the render thread.
		listener.onRequestError(t);
		addNoInternetDialog();
	}

	@Override
	public void cancelled() {}
	
	// private methods
	private BaseResponse parseResponse(Net.HttpResponse httpResponse) {
		String responseString = httpResponse.getResultAsString();
		Gdx.app.debug(TAG, "Json response: " + responseString);
		
		BaseResponse response = null;
		if (responseString != null) {
			JsonParser responseParser = new JsonParser();
			try {
				JsonElement element = responseParser.parse(responseString);
				String action = getActionFromResponse(element);
				if (action != null) {
					// An action with no registered parser throws NullPointerException; only
					// JsonSyntaxException is caught below, so it leaves this method.
					AbstractResponseParser parser = getResponseParser(action);
					response = parser.initResponse(element);
					// A timed-out session drops the stored cookie so later requests go without it;
					// otherwise the response and action are handed to CookieUtil.extractCookie.
					if (response.isSessionTimeout()) {
						CookieUtil.removeCookie();
					}
					else {
						CookieUtil.extractCookie(httpResponse, action);
					}
				}
			} catch (JsonSyntaxException e) {
				Gdx.app.debug(TAG, "Json Syntax Error: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return response;
	}

	private String getActionFromResponse(JsonElement element) {
		String action = null;
		if (element != null) {
			// Gson throws IllegalStateException here if the top-level JSON is not an object, e.g.
			// an array.
			JsonObject jsonData = element.getAsJsonObject();
			if (jsonData != null) {
				JsonPrimitive actionElement = jsonData.getAsJsonPrimitive("action");
				// A missing or non-string action yields null, which parseResponse treats as no
				// response.
				if (actionElement != null && actionElement.isString()) {
					action = actionElement.getAsString();
				}
			}
		}
		return action;
	}
	
	private AbstractResponseParser getResponseParser(String action) {
		AbstractResponseParser parser = ParserFactory.getParser(action);
		if (parser == null) {
			throw new NullPointerException("No parser implementation for that action");
		}
		return parser;
	}

	private void addNoInternetDialog() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Looked up when the runnable executes, so the dialog opens on whichever screen is
				// current then.
				final OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app.getApplicationListener();
				AbstractScreen currentScreen = (AbstractScreen) game.getScreen();
				NoInternetDialog dialog = new NoInternetDialog() {
					@Override
					public void onClose() {
						// Clearing the cookie before retrying keeps the old session's cookie off
						// later requests.
						CookieUtil.removeCookie();
						initialRequest(game);
						super.onClose();
					}
				};
				currentScreen.openDialog(dialog);
			}
		});
	}

	/**
	 * The POST body carries the app's version code under "versionToUpdate". Errors are ignored
	 * here; a failed status opens the no-internet dialog again.
	 */
	private void initialRequest(OnlineArtilleryGame game) {
		final Map<String, String> params = getInitRequestParams();
		Map<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("version", String.valueOf(game.getVersionCode()));
		String postRequestParams = HttpServiceUtil.createPostRequestJsonBody("versionToUpdate", jsonParams);
		HttpService.sendRequest("POST", "initAction", params, postRequestParams, new ClientRequestListener<InitActionResponse>() {
			@Override
			public void onRequestSuccessful(InitActionResponse result) {
				// Answered on the splash, the splash's own reply stores the account and goes on to
				// the menu.
				if (game.getScreen() instanceof SplashScreen) {
					((SplashScreen) game.getScreen()).onRequestSuccessful(result);
					return;
				}
				PreferencesManager pref = PreferencesManager.getInstance();
				boolean isNewUser = result.getData().getIsNewUser();
				pref.putBoolean("show_tutorial_first_game", isNewUser);
				UserVariables.createNewInstance(result.getId(), result.getName());
				// This stored id is read back by getInitRequestParams as accounts_id on the next
				// login.
				pref.putString("account_name_id", String.valueOf(result.getId()));
				// The menu asks for its data again with the new session, since a failed first
				// request left its doors shut.
				if (game.getScreen() instanceof MenuScreen) {
					((MenuScreen) game.getScreen()).sendMainMenuRequest();
				}
			}
	
			@Override
			public void onRequestFailed(int status) {
				// Each failed retry opens a new dialog, so retries continue until a 2xx answer.
				addNoInternetDialog();
			}
	
			@Override
			public void onRequestError(Throwable t) {
	
			}
		});
	}
	
	private Map<String, String> getInitRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		
		final OnlineArtilleryGame game = (OnlineArtilleryGame) Gdx.app
				.getApplicationListener();
		
		switch (Gdx.app.getType()) {
			case Android:
				// Android sends identity taken from the game object, with platform "3".
				params.put("device_id", game.getDeviceId());
				params.put("account_name", game.getUsername());
				params.put("email", game.getEmail());
				params.put("platform", "3");
				// platform_id is sent only when the game has a user id.
				if (game.getUserId() != null) {
					params.put("platform_id", game.getUserId());
				}
			    break;
			default:
				// Fixed test account for non-Android platforms
				params.put("platform", "1");
				params.put("account_name", "test_player");
				params.put("device_id", "00000000-0000-0000-0000-000000000000");
				params.put("platform_id", "G:1234567890");
				break;
		}
		
		PreferencesManager pref = PreferencesManager.getInstance();
		String accId = pref.getString("account_name_id", null);
		// accounts_id is added only after an earlier successful login stored it.
		if (accId != null) {
			params.put("accounts_id", accId);
		}
		
		return params;
	}

	private ClientRequestListener<BaseResponse> listener;
	private static final String TAG = HttpResponseListenerImpl.class.getSimpleName();
}
