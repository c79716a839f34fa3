/*
 * Holds static state shared by the download classes and starts bitmap and file downloads on their
 * own threads. taskParams maps a URL to a String array of URL, package, type and label, which
 * Downloader reads to start queued downloads.
 */
package com.nb.bl.download;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    public static Map cacheMap = new HashMap();
    public static Map taskParams = new HashMap();
    public static List runningUrls = new ArrayList();
    public static List finishedUrls = new ArrayList();

    public void loadBitmap(String str, int i, Handler handler) {
        if (str != null) {
            BitmapLoader bitmapLoader;
            bitmapLoader = new BitmapLoader(this, str, i, handler);
            new Thread(bitmapLoader).start();
        }
    }

    public void downloadFile(String url, String appId, Handler handler) {
        FileSaver fileSaver;
        fileSaver = new FileSaver(this, url, appId, handler);
        new Thread(fileSaver).start();
    }
}
