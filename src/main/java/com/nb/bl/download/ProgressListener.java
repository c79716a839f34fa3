package com.nb.bl.download;

/**
 * Notifies progress.
 */
public interface ProgressListener {

    /**
     * Progress update.
     */
    public void onProgress(int progress);
}
