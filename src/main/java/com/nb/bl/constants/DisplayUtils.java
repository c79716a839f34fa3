package com.nb.bl.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

public class DisplayUtils {
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * getDisplayMetrics(context).density + 0.5f);
	}

	public static int px2dip(Context context, int px) {
		return (int) (px / getDisplayMetrics(context).density + 0.5f);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, Context context, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, dip2px(context, width), dip2px(context, height), true);
	}
}
