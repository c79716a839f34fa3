package com.nb.bl.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** The wall's built-in images, the assets nb/1.png to nb/7.png. */
public class BitmapResources {
	public static Bitmap getBitmap(Context context, int index) {
		try {
			return BitmapFactory.decodeStream(context.getAssets().open("nb/" + index + ".png"));
		} catch (Exception e) {
			return null;
		}
	}
}
