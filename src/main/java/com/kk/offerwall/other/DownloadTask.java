package com.kk.offerwall.other;

import android.app.Notification;

public class DownloadTask {
	public String name;
	public int code;
	public long timestamp;
	public int count;
	public Notification notification;
	public boolean ongoing, autoCancel, silent;
	public float ratio;
	public float threshold;
	public String tag;
}
