/*
 * Builds reminder notifications and schedules them through AlarmManager. scheduleNotification
 * builds a notification that opens MainActivity, puts it in a broadcast aimed at
 * NotificationPublisher, and sets a wakeup alarm that delivers that broadcast after the given
 * number of minutes. Each NotificationType's code is the request code of both PendingIntents, so a
 * type has at most one pending alarm and scheduling it again replaces the earlier one.
 * cancelAllNotifications clears shown notifications and rebuilds the matching broadcast
 * PendingIntents for all three types to cancel their alarms. On Android 8+ the channel from
 * createChannel must exist before a notification on it can be shown.
 */
package org.pelrirel.onlineartillery.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import org.pelrirel.onlineartillery.MainActivity;
import org.pelrirel.onlineartillery.R;

public class OANotifications {

	/** Android 8+ shows a notification only on a channel; support-v4 19.1.0's builder sets none. */
	private static final String CHANNEL_ID = "reminders";

	/** Creates the notifications' channel on Android 8+; creating it again changes nothing. */
	public static void createChannel(Context ctx) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					ctx.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static void scheduleNotification(Context ctx, NotificationType type, long delayAsMinutes) {
		// makeMainActivity gives a launcher-style MAIN intent; NEW_TASK with CLEAR_TASK starts
		// MainActivity in a fresh task and removes any activities already in it.
		Intent notifyIntent = new Intent(Intent.makeMainActivity(new ComponentName(ctx, MainActivity.class)));
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The type's code keeps each type's content intent separate, and FLAG_UPDATE_CURRENT keeps
		// an existing PendingIntent but refreshes its extras.
		PendingIntent startIntent = PendingIntent.getActivity(ctx, type.code(), notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = getNotification(ctx, type, startIntent);
		Intent notificationIntent = new Intent(ctx, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, type.code(), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// delayAsMinutes is a long, so the product is computed in long arithmetic: 1440 minutes
		// gives 1440 * 60000 = 86,400,000 ms, which is 24 hours after now.
		long futureInMillis = SystemClock.elapsedRealtime() + (delayAsMinutes * MINUTES_TO_MILLIS);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
		// when the alarm is due.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	public static void cancelAllNotifications(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// Matching a PendingIntent ignores extras, so this intent, with the same target and
		// request code, finds the broadcast set in scheduleNotification even though it carries no
		// notification.
		Intent updateServiceIntent = new Intent(ctx, NotificationPublisher.class);
		PendingIntent pendingUpdateIntentAmmo = PendingIntent.getBroadcast(ctx, NotificationType.FULL_AMMO.code(),
				updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pendingUpdateIntent24h = PendingIntent.getBroadcast(ctx, NotificationType.H24.code(),
				updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		PendingIntent pendingUpdateIntent48h = PendingIntent.getBroadcast(ctx, NotificationType.H48.code(),
				updateServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		cancelIntent(alarmManager, pendingUpdateIntentAmmo);
		cancelIntent(alarmManager, pendingUpdateIntent24h);
		cancelIntent(alarmManager, pendingUpdateIntent48h);
	}

	private static void cancelIntent(AlarmManager alarmManager, PendingIntent intent) {
		if (intent != null) {
			alarmManager.cancel(intent);
		}
	}

	private static Notification getNotification(Context ctx, NotificationType type, PendingIntent startIntent) {
		// The text is used three times: as content, as ticker and as the expanded big-text body.
		String text = getText(ctx, type);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
				.setContentIntent(startIntent)
				.setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(text)
				.setSmallIcon(R.mipmap.notification_ic)
				.setVibrate(VIBRATE_PATTERN)
				.setLights(Color.BLUE, 1000, 1000)
				.setTicker(text)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
				.setAutoCancel(true);

		Notification notification = builder.build();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// recoverBuilder rebuilds the compat notification through the platform builder, which
			// keeps the fields set above and adds the channel id.
			notification = Notification.Builder.recoverBuilder(ctx, notification).setChannelId(CHANNEL_ID).build();
		}
		return notification;
	}

	private static String getText(Context ctx, NotificationType type) {
		int resId = -1;
		String text = "";
		// A null type throws here when the switch reads its ordinal; the -1 fallback leaves the
		// text empty for any constant without a case.
		switch (type) {
		case FULL_AMMO:
			resId = R.string.notification_ammo_text;
			break;
		case H24:
			resId = R.string.notification_24h_text;
			break;
		case H48:
			resId = R.string.notification_48h_text;
			break;
		}
		if (resId != -1) {
			text = ctx.getString(resId);
		}
		return text;
	}

	public static final int MINUTES_TO_MILLIS = 60000;
	/**
	 * Android reads this as alternating off and on times in milliseconds, starting with a wait:
	 * 300 off, 100 on, 300 off, 100 on, 300 off.
	 */
	public static final long[] VIBRATE_PATTERN = new long[] { 300, 100, 300, 100, 300 };

	public enum NotificationType {
		/**
		 * These codes are request codes for PendingIntents and must stay distinct so the alarms of
		 * the types do not overwrite each other.
		 */
		FULL_AMMO(4684), H24(4682), H48(4683);

		private int requestCode;

		NotificationType(int requestCode) {
			this.requestCode = requestCode;
		}

		public int code() {
			return requestCode;
		}
	}
}
