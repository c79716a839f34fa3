package com.kk.j.entity;

import android.text.TextUtils;

/**
 * 一个已安装的应用
 */
public class AppInfo {
	public String appName;
	public String packageName;
	public String localName;
	public int hasSdk;
	public String version;
	public int versionCode;
	public int isSystemApp;

	@Override
	public boolean equals(Object o) {
		return o instanceof AppInfo && TextUtils.equals(packageName, ((AppInfo) o).packageName);
	}

	@Override
	public int hashCode() {
		return String.valueOf(packageName).hashCode();
	}
}
