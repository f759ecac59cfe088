/*
 * hasKitkat returns true when the device API level is 19 or higher.
 */
package org.pelrirel.onlineartillery.util;

import android.os.Build;

public class VersionUtil {

	public static boolean hasKitkat() {
		if (Build.VERSION.SDK_INT >= 19) {
			return true;
		}
		return false;
	}
}
