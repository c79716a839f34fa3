package com.nb.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

public class NotifyUtil {
	/** Posts a notification that starts the intent; a progress of -1 shows no bar. */
	public static void showNotification(int icon, Context context, String title, int id, int flags, Intent intent, String text, int progress) {
		Notification notification = new Notification();
		notification.icon = icon;
		notification.flags |= flags;
		notification.setLatestEventInfo(context, title, text, PendingIntent.getActivity(context, id, intent, 0));
		// the default layout holds a progress bar (or its stub, shown first) since Android 4.1
		if (progress >= 0 && LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null)
				.findViewById(android.R.id.progress) != null) {
			notification.contentView.setViewVisibility(android.R.id.progress, View.VISIBLE);
			notification.contentView.setProgressBar(android.R.id.progress, 100, progress, false);
		}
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
