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

    public static void startDownload(String str, final Context context, int i, String str2, int i2, String str3) {
        if (NetworkUtils.isConnected(context)) {
            DownloadTask downloadTask;

            DownloadStatus.getInstance().setStatus(context, i2, 1);
            if (i2 == 11111) {
                downloadTask = new DownloadTask(str, NetworkUtils.defaultFolder, context, i, str2, i2, str3);
            } else {
                DownloadManager.runningUrls.add(str);
                NotifyUtil.showNotification(android.R.drawable.stat_sys_download,
                        context,
                        StringConstants.stringConst078,
                        100, Notification.FLAG_AUTO_CANCEL,
                        new Intent(), str3, 0);

                downloadTask = new DownloadTask(str, AppUtils.getTypeFolder(i2), context, i, str2, i2, str3);
            }
            new Thread(downloadTask).start();
            return;
        }
        // retries call this from download threads, which have no Looper for a Toast
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, StringConstants.stringConst108, Toast.LENGTH_LONG).show();
            }
        });
    }
}
