/*
 * Builds one libGDX HTTP request for the game server. The constructor reads the base URL from
 * preferences and adds the action and version parameters. createRequest then turns these into a
 * query string, an optional POST body and a session cookie header. Every request goes to the same
 * endpoint and is told apart only by its action parameter.
 */
package org.pelrirel.onlineartillery.asyncservice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import org.pelrirel.onlineartillery.util.CustomLocale;
import org.pelrirel.onlineartillery.util.PreferencesManager;

public class HttpRequest {

	public HttpRequest(String httpMethod, String action, Map<String, String> requestParams, String postRequestParams) {
		this.action = action;
		this.httpMethod = httpMethod;
		this.jsonPostRequestBody = postRequestParams;
		prefs = PreferencesManager.getInstance();
		url = prefs.getString("php_production_url", HTTP_SERVER_URL);
		// Must run after action is assigned, since setParams copies it into the query map.
		setParams(requestParams);
	}

	public Net.HttpRequest createRequest() {
		// E.g. action initAction gives <url>?action=initAction&version=1.3&newVersion=1.3, with
		// pairs in HashMap iteration order; the request times out after 30000 ms.
		String serverUrl = buildRequestUrl(url, requestParams);

		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.newRequest().timeout(INITIAL_REQUEST_TIMEOUT).method(httpMethod).url(serverUrl);
		// The body is attached only for POST; for any other method jsonPostRequestBody is ignored.
		if ("POST".equals(httpMethod)) {
			builder.header("Content-MD5", "8bit");
			builder.header("Content-Type", "application/x-www-form-urlencoded");
			builder.content(jsonPostRequestBody);
		}
		
		String cookie = prefs.getString("cookie", null);
		// initAction never carries the stored cookie, so a login always starts a new session.
		if (cookie != null && !cookie.isEmpty() && !isInitAction()) {
			builder.header("Cookie", cookie);
		}

		Gdx.app.debug(TAG, serverUrl);

		return builder.build();
	}

	private boolean isInitAction() {
		boolean result = false;
		if (action != null) {
			result = action.equals("initAction");
		}
		return result;
	}

	private String buildRequestUrl(String serverUrl, Map<String, String> params) {
		String urlParams = HttpParametersUtils.convertHttpParameters(params);
		String requestUrl = CustomLocale.defaultFormat(HTTP_SERVER_URL_FORMAT, serverUrl, urlParams);
		return requestUrl;
	}

	public void setParams(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		
		// A passed-in map is changed in place and kept, so the caller sees these three keys added
		// and any later edits to it change the query.
		params.put(ACTION_URL_PARAM, action);
		params.put(VERSION_URL_PARAM, VERSION_URL_PARAM_VALUE);
		params.put(NEW_VERSION_URL_PARAM, VERSION_URL_PARAM_VALUE);
		requestParams = params;
	}

	// Getters
	public String getAction() {
		return action;
	}

	static private final String HTTP_SERVER_URL = "https://game-server.example/game/dispatcher.php";

	private static final String HTTP_SERVER_URL_FORMAT = "%s?%s";
	private static final String ACTION_URL_PARAM = "action";
	private static final String VERSION_URL_PARAM = "version";
	private static final String VERSION_URL_PARAM_VALUE = "1.3";
	private static final String NEW_VERSION_URL_PARAM = "newVersion";
	private static final int INITIAL_REQUEST_TIMEOUT = 30000;

	private static final String TAG = HttpRequest.class.getSimpleName();
	private String url;
	private String action;
	private String httpMethod;
	private PreferencesManager prefs;
	private Map<String, String> requestParams;
	private String jsonPostRequestBody;
}
