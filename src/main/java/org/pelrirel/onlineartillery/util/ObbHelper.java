/*
 * Builds the file system location of the app's main expansion file. The folder is the external
 * storage root followed by /Android/obb/<package>/, and the file name is
 * main.<OBB_VERSION>.<package>.obb. ObbManager uses getObbFullPath both to check that the file
 * exists and to mount it.
 */
package org.pelrirel.onlineartillery.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.Set;

public class ObbHelper {
	public static final int OBB_VERSION = 0;
	public static final long OBB_SIZE = 0;
	private static final String OBB_FORMAT = "main.%s.%s.obb";
	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;

	private static Intent copyIntent(Activity activity) {
		Intent startedIntent = activity.getIntent();
		Intent notificationIntent = new Intent(activity, activity.getClass());
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.setAction(startedIntent.getAction());
		Set<String> categories = startedIntent.getCategories();
		if (categories != null) {
			for (String category : categories) {
				notificationIntent.addCategory(category);
			}
		}
		return notificationIntent;
	}

	public static String getObbFullPath(Context context) {
		// For example, with OBB_VERSION 0 and package org.pelrirel.onlineartillery, this joins the
		// folder path with main.0.org.pelrirel.onlineartillery.obb.
		return getAbsolutePathToObbs(context) + getObbName(context);
	}

	private static String getObbName(Context context) {
		String packageName = context.getPackageName();
		return CustomLocale.defaultFormat(OBB_FORMAT,
				OBB_VERSION, packageName);
	}
	
	public static String getAbsolutePathToObbs(Context context) {
		String packageName = context.getPackageName();
		return Environment.getExternalStorageDirectory().getPath() + EXP_PATH
				+ packageName + File.separator;
	}
}
