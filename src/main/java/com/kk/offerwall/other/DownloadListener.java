package com.kk.offerwall.other;

import android.app.Notification;
import android.content.Context;

public interface DownloadListener {
	void onDownloadDetailedProgress(Context context, String url, String filename, float progress, long totalSize,
			long speed, float progressDelta, long speedDelta);

	void onDownloadStarted(Context context, String url, String filename);

	void onDownloadInProgress(Context context, String url);

	void onDownloadStart();

	void onDownloadStatus(Context context, String url, int status);

	void onDownloadRemoved(Context context, String url, String absolutePath);

	void onDownloadError(Context context, String url, int errorCode, String errorMessage);

	void onDownloadEvent(Context context, String url, String eventName);

	void onDownloadProgress(Context context, String url, long currentBytes, String readableSize);

	void onNotificationUpdate(Context context, String url, Notification notification);

	void onNotificationShown(Context context, String url, String hiddenTitle, Notification notification);

	void onDownloadFinishedWithTitle(Context context, String url, String title, String absolutePath);

	void onDownloadFinished(Context context, String url, String absolutePath);

	void onDownloadCancelled(String url);

	void onTaskPaused(String url, boolean fromManager);
}
