/*
 * Plain mutable holder for one download's URL, status, progress, speed, retry count and
 * notification settings, with no behaviour of its own.
 */
package com.kk.offerwall.other;

import android.app.Notification;

public class DownloadTask {
	public String url;
	public int status;
	public long remainingSeconds;
	public int attempt;
	public Notification notification;
	public boolean paused, showNotification, append;
	public float percent;
	public float speed;
	public String customName;
}
