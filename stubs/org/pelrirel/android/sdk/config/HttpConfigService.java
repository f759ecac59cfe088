// Stand-in for the maker's remote-config SDK: fetches the config JSON over HTTP from the URL in the
// app's preference "config_url" (preferences "org.pelrirel.onlineartillery"; the stand-in game
// server serves it), off the main thread. The answer reaches the callback on the main thread, and
// waits while the service is paused.
package org.pelrirel.android.sdk.config;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * loadConfig fetches on a new thread; a non-200 status, bad JSON or any other exception becomes
 * onConfigLoadingFailed, and top-level JSON keys become map entries. Answers go through answer:
 * while paused only the latest is kept, and onResume posts it on the activity last given to
 * loadConfig.
 */
class HttpConfigService implements ConfigService<Activity> {

	static final String PREFERENCES = "org.pelrirel.onlineartillery";
	static final String CONFIG_URL = "config_url";
	private static final int TIMEOUT_MILLIS = 10000;

	private Activity activity;
	private boolean paused;
	private Runnable pendingAnswer;

	@Override
	public synchronized void onResume() {
		paused = false;
		if (pendingAnswer != null) {
			activity.runOnUiThread(pendingAnswer);
			pendingAnswer = null;
		}
	}

	@Override
	public synchronized void onPause() {
		paused = true;
	}

	@Override
	public void loadConfig(final Activity activity, final Callback callback) {
		this.activity = activity;
		final String url = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(CONFIG_URL, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Config config = new Config(fetch(url));
					answer(new Runnable() {
						@Override
						public void run() {
							callback.onConfigLoaded(config);
						}
					});
				} catch (final Exception e) {
					answer(new Runnable() {
						@Override
						public void run() {
							callback.onConfigLoadingFailed(new ConfigServiceException("config not loaded from " + url, e));
						}
					});
				}
			}
		}).start();
	}

	private synchronized void answer(Runnable runnable) {
		if (paused) {
			pendingAnswer = runnable;
		} else {
			activity.runOnUiThread(runnable);
		}
	}

	private static Map<String, Object> fetch(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			Map<String, Object> data = new HashMap<String, Object>();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				data.put(key, json.get(key));
			}
			return data;
		} finally {
			connection.disconnect();
		}
	}
}
