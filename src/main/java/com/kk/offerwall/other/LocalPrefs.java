package com.kk.offerwall.other;

import android.content.Context;

public class LocalPrefs {

	public static String get(Context context, String prefsFile, String key) {
		return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void put(Context context, String prefsFile, String key, String value) {
		context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
