package com.nb.bl.download;

import android.content.Context;

import com.nb.notify.NotifyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a download in the background.
 */
public class DownloadTask implements Runnable {

    /**
     * Counts failed attempts of this task; it is never reset, so each task instance runs at most
     * twice.
     */
    private int retryCount = 0;
    
    /**
     * The context.
     */
    Context context;

    /**
     * The url.
     */
    String url;

    /**
     * The app's package name.
     */
    private String packageName;

    /**
     * The task type.
     */
    int type;

    /**
     * The app's label.
     */
    String label;

    /**
     * Download task progress.
     */
    public static Map progressText = new HashMap();

    /**
     * Downloaders started in mode 1.
     */
    public static List activeTasks = Collections.synchronizedList(new ArrayList());

    /**
     * The download mode.
     */
    private int mode;

    /**
     * Files downloaded folder.
     */
    private File folder;

    /**
     * Current downloader.
     */
    public Downloader currentDownloader;

    /**
     * @param url
     *            the url.
     * @param folder
     *            the folder.
     * @param context
     *            the context.
     * @param mode
     *            the download mode.
     * @param packageName
     *            the app's package name.
     * @param type
     *            the task type.
     * @param label
     *            the app's label.
     */
    public DownloadTask(String url, File folder, Context context, int mode, String packageName, int type, String label) {
        this.type = type;
        this.label = label;
        this.packageName = packageName;
        this.context = context;
        this.url = url;
        this.folder = folder;
        this.mode = mode;
    }

    /**
     * Modes 1 and 2 both build a single-thread Downloader, and only mode 1 registers it in
     * activeTasks, skipping duplicates. On a first run with any other mode, currentDownloader is
     * null and the call below throws into the retry path.
     */
    @Override
    public void run() {
        try {
            if (mode == 1) {
                // The application context keeps the downloader from holding an activity.
                currentDownloader = new Downloader(context.getApplicationContext(),
                        url, folder,
                        1, mode,
                        packageName,
                        type,
                        label);

                if (!activeTasks.contains(currentDownloader)) {
                    activeTasks.add(currentDownloader);
                }

            } else if (mode == 2) {
                currentDownloader = new Downloader(context.getApplicationContext(),
                        url, folder,
                        1, mode,
                        packageName,
                        type,
                        label);
            }
            // Blocks until the downloader's polling loop ends. A failing Downloader constructor
            // throws here too.
            currentDownloader.download(new TaskProgressListener(this));

        } catch (Exception e) {
            // retried once; then its place and notice are freed, its saved blocks kept
            if (retryCount++ < 1) {
                // The retry recurses on the same thread and builds a fresh Downloader.
                run();
            } else {
                DownloadManager.taskParams.remove(url);
                DownloadManager.runningUrls.remove(url);
                NotifyUtil.cancelNotification(context, 100);
            }
        }
    }
}
