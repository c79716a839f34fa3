package com.renlara.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.kk.offerwall.other.LocalPrefs;
import com.kk.offerwall.other.PackageUtils;
import com.kk.offerwall.other.RandomUtil;

class DeviceUtil {

	static void putPref(Context context, String file, String key, String value) {
		LocalPrefs.put(context, file, key, value);
	}

	static String getPref(Context context, String file, String key) {
		return LocalPrefs.get(context, file, key);
	}

	static String getMetaData(Context context, String packageName, String metaKey) {
		return PackageUtils.getMetaData(context, packageName, metaKey);
	}

	static String randomString(int length, boolean withDigits) {
		return RandomUtil.randomString(length, withDigits);
	}

	static void launchApp(Context context, String packageName) {
		PackageUtils.openApp(context, packageName);
	}

	static int getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	static String getDeviceKey() {
		return Build.SERIAL;
	}

	static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
