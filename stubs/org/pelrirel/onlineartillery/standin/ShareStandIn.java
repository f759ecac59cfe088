// Stand-in for the social network's share dialog, which can't be had here: it takes the text to
// share, keeps it as the last share, and reports the share done on the main thread.
package org.pelrirel.onlineartillery.standin;

import android.os.Handler;
import android.os.Looper;

public class ShareStandIn {

	private static String lastShared;

	public static void share(String text, Runnable onShared) {
		lastShared = text;
		new Handler(Looper.getMainLooper()).post(onShared);
	}

	public static String getLastShared() {
		return lastShared;
	}
}
