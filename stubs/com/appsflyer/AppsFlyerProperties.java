// Stand-in for AppsFlyer's properties (com.appsflyer.AppsFlyerProperties): not the vendor's code. It
// reads the install referrer from its own preferences file, where an install-referrer broadcast would
// put it.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {

	public static final String PREFERENCES = "appsflyer-data";
	public static final String REFERRER = "referrer";

	private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

	public static AppsFlyerProperties getInstance() {
		return INSTANCE;
	}

	public String getReferrer(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REFERRER, null);
	}
}
