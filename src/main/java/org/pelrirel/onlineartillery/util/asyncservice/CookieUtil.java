/*
 * Keeps the session cookie in stored preferences. extractCookie saves the first Set-Cookie value
 * of an "initAction" response under the key "cookie", and removeCookie deletes that same key.
 */
package org.pelrirel.onlineartillery.util.asyncservice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.util.List;

import org.pelrirel.onlineartillery.util.PreferencesManager;

public class CookieUtil {

	private static final String TAG = CookieUtil.class.getName();
	private static final int COOKIE_INDEX = 0;

	public static void extractCookie(Net.HttpResponse response, String url) {
		// Responses for any other url, or a null one, leave the stored cookie as it is; when
		// several Set-Cookie values arrive, only the one at index 0 is kept.
		if (url != null && url.equals("initAction")) {
			List<String> headers = response.getHeaders().get("Set-Cookie");
			if (headers != null) {
				String cookie = headers.get(COOKIE_INDEX);
				PreferencesManager prefs = PreferencesManager.getInstance();
				Gdx.app.debug(TAG, "saved cookie " + cookie);
				prefs.putString("cookie", cookie);
			}
		}
	}

	public static void removeCookie() {
		PreferencesManager prefs = PreferencesManager.getInstance();
		Gdx.app.debug(TAG, "removed cookie ");
		prefs.remove("cookie");
	}
}
