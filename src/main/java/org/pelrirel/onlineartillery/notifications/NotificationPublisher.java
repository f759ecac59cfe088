/*
 * Broadcast receiver that posts the Notification carried in its intent extra when a scheduled
 * alarm fires.
 */
package org.pelrirel.onlineartillery.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

	/**
	 * Extra key under which OANotifications stores the built notification before scheduling the
	 * broadcast.
	 */
	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context ctx, Intent intent) {
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 101 means a newly posted reminder replaces any reminder still shown.
		manager.notify(101, notification);
	}
}
