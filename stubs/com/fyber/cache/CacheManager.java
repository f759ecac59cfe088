// Stand-in for the Fyber ads SDK's video cache (com.fyber.cache.CacheManager): not the vendor's code.
// The stand-in ads need no download; it only keeps the caching state.
package com.fyber.cache;

import android.content.Context;

public class CacheManager {
	private static boolean precaching;
	private static boolean paused;

	public static void startPrecaching(Context context) {
		precaching = true;
	}

	public static void pauseDownloads(Context context) {
		paused = true;
	}

	public static void resumeDownloads(Context context) {
		paused = false;
	}
}
