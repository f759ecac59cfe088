// Stand-in for the maker's remote-config SDK (org.pelrirel.android.sdk.config), which can't be had:
// a config service loads the app's remote config and answers through a Callback.
package org.pelrirel.android.sdk.config;

public interface ConfigService<T> {

	void onResume();

	void onPause();

	void loadConfig(T activity, Callback callback);

	interface Callback {
		void onConfigLoaded(Config config);

		void onConfigLoadingFailed(ConfigServiceException exception);
	}
}
