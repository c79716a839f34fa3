package com.kk.offerwall.other;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 图片加载，下载的图片缓存在磁盘上
 */
public class ImageLoader {
	private static ImageLoader instance;
	private File cacheDir;
	private boolean enabled;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(Context context, String cacheSubDir) {
		cacheDir = new File(context.getCacheDir(), cacheSubDir);
		cacheDir.mkdirs();
	}

	/** 日志开关 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** 取缓存的图片，没有缓存或refresh为true时下载 */
	public Bitmap loadBitmap(String url, boolean refresh) {
		try {
			File file = new File(cacheDir, String.valueOf(url.hashCode()));
			if (refresh || !file.exists()) {
				// 先写临时文件，下载完整后才改名为缓存文件
				File temp = new File(file.getPath() + ".tmp");
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(temp);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
				temp.renameTo(file);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(new FileInputStream(file), bytes);
			return BitmapLoader.decodeBytes(bytes.toByteArray(), false, 0, 0);
		} catch (Exception e) {
			if (enabled) {
				DownloadLog.logError(this, e, url);
			}
			return null;
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
