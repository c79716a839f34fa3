package com.renlara.other;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

// the offerwall's disk-cached loader, with the popup's own cache directory and a memory cache
class ImageLoader extends com.kk.offerwall.other.ImageLoader {

	private static ImageLoader instance;

	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	synchronized Bitmap load(String url, boolean refresh) {
		Bitmap bitmap = memory.get(url);
		if (bitmap == null) {
			bitmap = loadBitmap(url, refresh);
			if (bitmap != null) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	synchronized void clear() {
		memory.clear();
	}
}
