/*
 * Forwards gains in connectivity to DownloadManager so its tracked downloads restart; losses of
 * connectivity are ignored.
 */
package com.garnetec.manager;

import android.content.Context;

class DownloadManagerListener extends NetworkListener {

	final DownloadManager downloadManager;
	
	DownloadManagerListener(DownloadManager downloadManager){
		this.downloadManager = downloadManager;
	}
	
	@Override
	public void onNetworkChanged(Context context, boolean available) {
		if (available) {
			downloadManager.resumeDownloads();
		}
	}
	
}
