package com.nb.bl.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** The wall's built-in images, the assets nb/1.png to nb/7.png. */
public class BitmapResources {
	public static Bitmap getBitmap(Context context, int index) {
		try {
			InputStream in = context.getAssets().open("nb/" + index + ".png");
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
