/*
 * Downloads a URL into a file for the given app id through AppUtils.downloadToFile, then sends
 * empty message 0 to the handler whether the call returned or threw IOException.
 */
package com.nb.bl.download;

import android.os.Handler;

import com.nb.bl.constants.AppUtils;

import java.io.IOException;

class FileSaver implements Runnable {
    final DownloadManager manager;
    final Handler handler;
    final String url;
    final String appId;

    FileSaver(DownloadManager downloadManager, String url, String appId, Handler handler) {
        manager = downloadManager;
        this.url = url;
        this.appId = appId;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            AppUtils.downloadToFile(url, appId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);
    }
}
