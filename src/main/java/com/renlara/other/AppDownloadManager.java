package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.DownloadManager;

class AppDownloadManager extends BaseManager {

	private static AppDownloadManager instance;

	static synchronized AppDownloadManager getInstance() {
		if (instance == null) {
			instance = new AppDownloadManager();
		}
		return instance;
	}

	private AppDownloadManager() {
	}

	// downloads the ad's app; the install tracker keeps the ad until its package is installed
	void startDownload(Context context, AdItem ad) {
		String name = ad.appPackageName + ".apk";
		ad.filePath = DownloadManager.getInstance().getDownloadDir(context) + name;
		InstallTracker.getInstance().addInstall(context, ad);
		DownloadManager.getInstance().download(context, ad.appDownloadUrl, name, false, true, false);
	}
}
