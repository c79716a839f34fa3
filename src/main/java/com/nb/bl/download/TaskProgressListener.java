/*
 * Turns the downloader's byte count into a percentage for all types except 11111, records it in
 * DownloadTask.progressText and refreshes the downloading notification. Example: 2500 of 10000
 * bytes gives 0.25, which becomes 25 and the text "25%:".
 */
package com.nb.bl.download;

import android.app.Notification;
import android.content.Intent;

import com.nb.notify.NotifyUtil;
import com.nb.bl.constants.StringConstants;

class TaskProgressListener implements ProgressListener {
    final DownloadTask task;

    TaskProgressListener(DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public void onProgress(int i) {
        try {
            if (task.type != 11111) {
                float f = DownloadThread.totalLengths.get(task.url) != null
                        ? ((float) i / ((Integer) DownloadThread.totalLengths.get(task.url)).intValue()) : 0f;
                int progress = (int) (f * 100);

                // Labels longer than four characters are keyed by their first four plus "../", so
                // "Camera" becomes "Came../"; finishDownload removes these keys.
                if (task.label.length() > 4) {
                    DownloadTask.progressText.put(task.label.substring(0, 4) + "../",
                            progress + "%:");
                } else {

                    DownloadTask.progressText.put(task.label + "/", progress + "%:");
                }

                NotifyUtil.showNotification(android.R.drawable.stat_sys_download,
                        task.context,
                        StringConstants.downloadingText,
                        100, Notification.FLAG_AUTO_CANCEL,
                        new Intent(), task.label, progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
