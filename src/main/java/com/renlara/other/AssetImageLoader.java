/*
 * Decodes an image from the app's assets folder into a density-aware BitmapDrawable, and returns
 * null when the asset cannot be opened or read.
 */
package com.renlara.other;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public final class AssetImageLoader {

	public static Drawable loadAssetDrawable(final Context ctx, final String assetFileName) {
		try {
			// The name is relative to the assets root, e.g. "renlara_loading.png".
			final InputStream is = ctx.getAssets().open(assetFileName);
			final BitmapDrawable d = new BitmapDrawable(ctx.getResources(), BitmapFactory.decodeStream(is));
			is.close();
			return d;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
