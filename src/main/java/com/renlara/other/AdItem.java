package com.renlara.other;

import android.graphics.Bitmap;

public class AdItem {
	String adToken;
	Integer adBillingMode;
	String taskId;
	String appId;
	String appName;
	String appPackageName;
	String appVersion;
	String appIconUrl;
	String pictureUrlSquare;
	String appDownloadUrl;
	Integer effectiveAdDuration;
	long displayDuration;
	String filePath;
	transient Bitmap iconBitmap;
	transient Bitmap adBitmap;
}
