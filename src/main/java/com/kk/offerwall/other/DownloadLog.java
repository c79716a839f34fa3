/*
 * Static logging helpers that use the caller object's simple class name as the Android log tag and
 * join the varargs into one message; one shared flag switches all of them off at once, so a null
 * source throws only while logging is enabled.
 */
package com.kk.offerwall.other;

import android.util.Log;

public class DownloadLog {
	private static boolean enabled = true;

	/**
	 * Appends each object through StringBuilder.append, so null parts become the text "null" and
	 * no separator is added between parts.
	 */
	private static String concat(Object... objects) {
		StringBuilder builder = new StringBuilder();

		for (Object object : objects)
			builder.append(object);
		return builder.toString();
	}

	public static void logError(Object source, Throwable throwable, Object... objects) {
		if (enabled)
			Log.e(source.getClass().getSimpleName(), concat(objects), throwable);
	}

	public static void logVerbose(Object source, Object... objects) {
		if (enabled)
			Log.v(source.getClass().getSimpleName(), concat(objects));
	}

	public static void setEnabled(boolean enabled) {
		DownloadLog.enabled = enabled;
		// The closing notice goes straight to Log.w, so it is written even though logging is now
		// off.
		if (!enabled)
			Log.w("LOG", concat("log closed..."));
	}

	public static void logErrorMessage(Object source, Object... objects) {
		if (enabled)
			Log.e(source.getClass().getSimpleName(), concat(objects));
	}

	public static void logWarn(Object source, Object... objects) {
		if (enabled)
			Log.w(source.getClass().getSimpleName(), concat(objects));
	}
}
