package com.nb.bl.constants;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class FileImageUtils {
	public static Drawable loadDrawable(Context context, String filePath) {
		return new BitmapDrawable(context.getResources(), filePath);
	}
}
