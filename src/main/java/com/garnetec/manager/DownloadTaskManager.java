/*
 * Keeps a map of in-flight downloads keyed by download URL, and turns library download callbacks
 * into toasts and completion handling. startTask adds an entry and starts the library download. A
 * finish callback removes the entry, stores the absolute path and passes the item to
 * DownloadManager.onDownloadComplete. Removals and most errors also drop the entry, but a network
 * disconnect keeps it so resumePending can restart it. The map is a ConcurrentHashMap, so
 * iterating it in resumePending tolerates removals made by callbacks at the same time.
 */
package com.garnetec.manager;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.kk.j.entity.AdItem;
import com.kk.offerwall.other.DownloadError;
import com.kk.offerwall.other.DownloadListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DownloadTaskManager implements DownloadListener {

	private Map<String, AdItem> downloads;
	
	DownloadTaskManager(){
		downloads = new ConcurrentHashMap<String, AdItem>();
	}
	
	void resumePending(Context context) {
		// Restarts every tracked URL with the same arguments startTask uses, and leaves the
		// entries in the map. The toast appears only when at least one entry exists.
		if (!downloads.isEmpty()) {
			Iterator<AdItem> iterator = downloads.values().iterator();
			while (iterator.hasNext()) {
				AdItem item = iterator.next();
				com.kk.offerwall.other.DownloadManager.getInstance().download(context,
						item.appDownloadUrl, item.getApkFileName(), false, true, false);
			}
			Toast.makeText(context, "下载任务恢复。", Toast.LENGTH_LONG).show();
		}
	}
	
	void startTask(Context context, AdItem item){
		if (item != null && !TextUtils.isEmpty(item.appDownloadUrl)) {
			// The URL is the key for duplicates: a second start for the same URL, even from a
			// different item, only shows a toast.
			if (!downloads.containsKey(item.appDownloadUrl)) {
				/* keep track of app items on the download list */
				downloads.put(item.appDownloadUrl, item);
				com.kk.offerwall.other.DownloadManager
						.getInstance().download(context,
								item.appDownloadUrl, item.getApkFileName(),
								false, true, false);
				/* report the download start event */
				EventReporter.getInstance().report(
						EventFactory.downloadStartEvent(item));
			} else {
				Toast.makeText(context, "下载任务进行中。", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onDownloadDetailedProgress(Context context, String url,
			String filename, float progress, long totalSize, long speed,
			float progressDelta, long speedDelta) {
	}

	@Override
	public void onDownloadStarted(Context context, String url, String filename) {
		AdItem item = downloads.get(url);
		if (item != null) {
			Toast.makeText(context,
					"[ " + item.appName + " ]开始下载，可到通知栏查看。",
					Toast.LENGTH_SHORT).show();
			// Stores the library's filename for now; the finish callbacks overwrite it with the
			// absolute path.
			item.filePath = filename;
		}
	}

	@Override
	public void onDownloadInProgress(Context context, String url) {
		AdItem item = downloads.get(url);
		if (item != null) {
			com.kk.offerwall.other.DownloadManager.getInstance().setTaskPaused(url, true);
			Toast.makeText(
					context,
					"[ " + item.appName + " ]下载进行中，可到通知栏查看。",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownloadStart() {
	}

	@Override
	public void onDownloadStatus(Context context, String url, int status) {
	}

	@Override
	public void onDownloadRemoved(Context context, String url,
			String absolutePath) {
		// Forgetting the URL lets a later startTask for it begin a fresh download.
		downloads.remove(url);
	}

	@Override
	public void onDownloadError(Context context, String url, int errorCode,
			String errorMessage) {
		AdItem item = downloads.get(url);
		if(item!=null){
			// Only a network disconnect keeps the entry, so resumePending can retry it. Any other
			// code shows the library's message and forgets the URL.
			if(DownloadError.NETWORK_DISCONNECTED.code==errorCode){
				Toast.makeText(context, "网络异常，请检查网络连接，下载任务暂停。", Toast.LENGTH_LONG)
				.show();
			} else {
				Toast.makeText(context, DownloadError.fromCode(errorCode).message,
						Toast.LENGTH_LONG).show();
				downloads.remove(url);
			}
		}
	}

	@Override
	public void onDownloadEvent(Context context, String url, String eventName) {
	}

	@Override
	public void onDownloadProgress(Context context, String url,
			long currentBytes, String readableSize) {
	}

	@Override
	public void onNotificationUpdate(Context context, String url,
			Notification notification) {
		AdItem item = downloads.get(url);
		// Replaces the icon in the library notification with the item's bitmap, but only when a
		// bitmap has been loaded.
		if (item != null && item.iconBitmap != null) {
			notification.contentView.setImageViewBitmap(
					android.R.id.icon, item.iconBitmap);
		}
	}

	@Override
	public void onNotificationShown(Context context, String url,
			String hiddenTitle, Notification notification) {
	}

	@Override
	public void onDownloadFinishedWithTitle(Context context, String url,
			String downloadTitle, String absolutePath) {
		AdItem item = downloads.get(url);
		if (item != null) {
			// Removing the entry before onDownloadComplete means a repeated finish callback for
			// the same URL finds nothing, so the app is not reported or installed twice.
			downloads.remove(url);
			item.filePath = absolutePath;
			DownloadManager.getInstance().onDownloadComplete(context, item);
		}
	}

	@Override
	public void onDownloadFinished(Context context, String url,
			String absolutePath) {
		// Behaves the same as the titled variant above, which ignores its title.
		AdItem item = downloads.get(url);
		if (item != null) {
			downloads.remove(url);
			item.filePath = absolutePath;
			DownloadManager.getInstance().onDownloadComplete(context, item);
		}
	}

	@Override
	public void onDownloadCancelled(String url) {
	}

	@Override
	public void onTaskPaused(String url, boolean fromManager) {
	}
	
}
