/*
 * Starts a download on a new thread when the network is connected, otherwise shows a toast on the
 * main thread. Before starting it sets the download status. Type 11111 saves into
 * NetworkUtils.defaultFolder without a notification. Every other type is added to
 * DownloadManager.runningUrls, gets a downloading notification at 0 percent and saves into its
 * type folder.
 */
package com.nb.bl.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nb.notify.DownloadStatus;
import com.nb.notify.NotifyUtil;
import com.nb.bl.constants.AppUtils;
import com.nb.bl.constants.NetworkUtils;
import com.nb.bl.constants.StringConstants;

import java.util.HashMap;
import java.util.Map;

public class DownloadLauncher {
    public static Map tasks = new HashMap();
    private static Map pendingTasks = new HashMap();

    public static void startDownload(String url, final Context context, int mode, String packageName, int type, String label) {
        if (NetworkUtils.isConnected(context)) {
            DownloadTask downloadTask;

            DownloadStatus.getInstance().setStatus(context, type, 1);
            if (type == 11111) {
                downloadTask = new DownloadTask(url, NetworkUtils.defaultFolder, context, mode, packageName, type, label);
            } else {
                // Downloader counts this list to keep fewer than three downloads running and to
                // skip queued URLs already in progress.
                DownloadManager.runningUrls.add(url);
                NotifyUtil.showNotification(android.R.drawable.stat_sys_download,
                        context,
                        StringConstants.downloadingText,
                        100, Notification.FLAG_AUTO_CANCEL,
                        new Intent(), label, 0);

                downloadTask = new DownloadTask(url, AppUtils.getTypeFolder(type), context, mode, packageName, type, label);
            }
            new Thread(downloadTask).start();
            // Returning here means the toast below only appears when there is no connection.
            return;
        }
        // retries call this from download threads, which have no Looper for a Toast
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, StringConstants.noNetworkText, Toast.LENGTH_LONG).show();
            }
        });
    }
}
