package com.kk.offerwall.other;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务的执行：HTTP下载到下载目录（先写临时文件，完成后改名），进度写入任务和通知栏，
 * 失败时按重试设置重新下载，完成和错误在主线程上交给监听器
 */
class DownloadHandler extends TaskRunner {

	final DownloadManager owner;

	DownloadHandler(DownloadManager owner) {
		super(owner.maxDownloads);
		this.owner = owner;
	}

	@Override
	public Object doInBackground(Object... params) {
		Context context = (Context) params[0];
		String url = (String) params[1];
		DownloadTask task = owner.tasks.get(url);
		File file = new File(owner.downloadDir + params[2]);
		File temp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			long done = 0, start = System.currentTimeMillis(), lastUpdate = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				task.percent = total > 0 ? done * 100f / total : 0;
				task.speed = done * 1000f / Math.max(1, System.currentTimeMillis() - start);
				task.remainingSeconds = total > 0 ? (long) ((total - done) / Math.max(1, task.speed)) : 0;
				if (owner.updateProgressNotification(context, url, lastUpdate, false)) {
					lastUpdate = System.currentTimeMillis();
				}
			}
			in.close();
			out.close();
			temp.renameTo(file);
			owner.updateProgressNotification(context, url, 0, true);
			return new Object[] { context, params[2], file.getAbsolutePath() };
		} catch (Exception e) {
			DownloadLog.logError(this, e, url);
			temp.delete();
			return new Object[] { context, params[2], null };
		}
	}

	@Override
	public void onResult(Object result, String url) {
		Object[] r = (Object[]) result;
		Context context = (Context) r[0];
		String path = (String) r[2];
		DownloadTask task = owner.tasks.get(url);
		boolean connected = owner.getActiveNetworkInfo(context) != null;
		if (path == null && connected && task.attempt < owner.retryCount) {
			task.attempt++;
			postDelayedTask(owner.retryDelay, url, context, url, r[1], task.attempt);
			return;
		}
		owner.notifyFinished(context, url);
		owner.tasks.remove(url);
		for (DownloadListener listener : owner.listeners) {
			if (path != null) {
				listener.onDownloadFinished(context, url, path);
			} else if (connected) {
				listener.onDownloadError(context, url, DownloadError.ERROR_SERVICE.code, "Download failed!");
			} else {
				listener.onDownloadError(context, url, DownloadError.NETWORK_DISCONNECTED.code, "Network disconnected!");
			}
		}
	}
}
