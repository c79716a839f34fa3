package com.nb.notify;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/** The notification that opens the wall while the float window is closed. */
public class NotificationFloatManager {
	static final int ID = 101;
	private static NotificationFloatManager instance;
	private Context context;

	public static NotificationFloatManager getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationFloatManager();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void show(String title, String content) {
		NotifyUtil.showNotification(android.R.drawable.sym_def_app_icon, context, title, ID, Notification.FLAG_AUTO_CANCEL,
				new Intent(context, OverlayActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), content, -1);
	}
}
