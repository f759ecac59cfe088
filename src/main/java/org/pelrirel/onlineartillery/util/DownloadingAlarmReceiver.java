/*
 * A broadcast receiver whose onReceive does nothing with any broadcast it gets.
 */
package org.pelrirel.onlineartillery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadingAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
