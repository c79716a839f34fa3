package com.kk.j.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 一条应用广告
 */
public class AdItem {
	public String adToken;
	public int adBillingMode;
	public String appId;
	public String appName;
	public String appPackageName;
	public String appVersion;
	public String appIconUrl;
	public String appDownloadUrl;
	public int autoInstall;
	public String filePath;
	public Bitmap iconBitmap;

	public String getApkFileName() {
		return appPackageName + ".apk";
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AdItem && TextUtils.equals(appPackageName, ((AdItem) o).appPackageName);
	}

	@Override
	public int hashCode() {
		return String.valueOf(appPackageName).hashCode();
	}
}
