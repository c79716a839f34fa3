package com.nb.bl.download;

import android.os.Handler;

import com.nb.bl.constants.AppUtils;

import java.io.IOException;

class FileSaver implements Runnable {
    final DownloadManager manager;
    final Handler handler;
    final String url;
    final String filePath;

    FileSaver(DownloadManager downloadManager, String str, String str2, Handler handler) {
        manager = downloadManager;
        url = str;
        filePath = str2;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            AppUtils.downloadToFile(url, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);
    }
}
