// Stand-in for the AdColony SDK (com.jirbo.adcolony.AdColony): not the vendor's code. Nothing
// configures it here, so it reports itself unconfigured and the project leaves it alone.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {
	private static boolean configured;
	private static Activity activity;

	public static boolean isConfigured() {
		return configured;
	}

	public static void resume(Activity resumed) {
		activity = resumed;
	}

	public static void pause() {
		activity = null;
	}
}
