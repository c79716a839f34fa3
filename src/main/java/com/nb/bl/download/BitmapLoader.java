/*
 * Downloads a bitmap on its own thread, trying the URL a second time if the first attempt returns
 * null, and caches any result under the list position. After a two-second pause it removes the URL
 * from AppListAdapter.requestedUrls and reports to the handler: what 1 on success, or a message
 * carrying the URL on failure.
 */
package com.nb.bl.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nb.bl.overlay.AppListAdapter;
import com.nb.bl.constants.AppUtils;

class BitmapLoader implements Runnable {
    final DownloadManager manager;
    final Handler handler;
    final String url;
    final int position;

    BitmapLoader(DownloadManager downloadManager, String str, int i, Handler handler) {
        manager = downloadManager;
        url = str;
        position = i;
        this.handler = handler;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = AppUtils.downloadBitmap(url);
            if (bitmap != null) {
                AppUtils.cacheBitmap(position, bitmap);
            } else {
                // one more attempt
                bitmap = AppUtils.downloadBitmap(url);
                if (bitmap != null) {
                    AppUtils.cacheBitmap(position, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        AppListAdapter.requestedUrls.remove(url);
        if (bitmap != null) {
            handler.sendEmptyMessage(1);
        } else {
            // A fresh Message has what 0, so failure differs from success both by what and by obj
            // holding the URL.
            Message message = new Message();
            message.obj = url;
            handler.sendMessage(message);
        }
    }
}
