package com.nb.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotifyUtil {
	/** Posts a notification that starts the intent; a progress of -1 shows no bar. */
	public static void showNotification(int icon, Context context, String title, int id, int flags, Intent intent, String text, int progress) {
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, 0));
		if (progress >= 0) {
			builder.setProgress(100, progress, false);
		}
		Notification notification = builder.build();
		notification.flags |= flags;
		manager(context).notify(id, notification);
	}

	public static void cancelNotification(Context context, int id) {
		manager(context).cancel(id);
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
