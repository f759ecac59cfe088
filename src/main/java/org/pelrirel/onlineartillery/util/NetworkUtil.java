/*
 * Rates a round trip by the time elapsed since a start timestamp, given in milliseconds.
 */
package org.pelrirel.onlineartillery.util;

import com.badlogic.gdx.utils.TimeUtils;

public class NetworkUtil {

	private static final int EXCELLENT_NETWORK = 300;
	private static final int BAD_NETWORK = 800;

	public static final int EXCELLENT = 0;
	public static final int GOOD = 1;
	public static final int BAD = 2;

	public static int getNetworkStatus(long timeSinceRequestMillis) {
		long timeSinceMillis = TimeUtils.timeSinceMillis(timeSinceRequestMillis);
		// Under 300 ms gives EXCELLENT, 300 to 800 inclusive gives GOOD, and anything above gives
		// BAD. For example, 800 gives GOOD and 801 gives BAD.
		if (timeSinceMillis < EXCELLENT_NETWORK) {
			return EXCELLENT;
		} else if (timeSinceMillis >= EXCELLENT_NETWORK && timeSinceMillis <= BAD_NETWORK) {
			return GOOD;
		} else {
			return BAD;
		}
	}

}
