// Stand-in for the maker's remote-config SDK: hands out the config service of an activity.
package org.pelrirel.android.sdk.config;

import android.app.Activity;

public class ConfigServiceFactory {
	public static ConfigService<Activity> getConfigService(Activity activity) {
		return new HttpConfigService();
	}
}
