package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.DownloadManager;
import com.kk.offerwall.other.NetworkUtil;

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

	// downloads the ad's app; the install tracker keeps the ad until its package is installed;
	// offline, the network receiver starts it when the network comes back
	void startDownload(Context context, AdItem ad) {
		String name = ad.appPackageName + ".apk";
		ad.filePath = DownloadManager.getInstance().getDownloadDir(context) + name;
		InstallTracker.getInstance().addInstall(context, ad);
		setParams(NetworkUtil.isNetworkAvailable(context) ? null : new Object[] { context, ad });
		DownloadManager.getInstance().download(context, ad.appDownloadUrl, name, false, true, false);
	}

	@Override
	protected void onEvent(Object... params) {
		startDownload((Context) params[0], (AdItem) params[1]);
	}
}
