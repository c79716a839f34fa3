package com.garnetec.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kk.j.entity.AdItem;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.PackageUtils;
import com.kk.offerwall.other.SharedPrefsStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallTracker {

	private static InstallTracker instance;
	private List<AdItem> installs = new ArrayList<AdItem>();

	private InstallTracker() {
	}

	public synchronized static InstallTracker getInstance() {
		if (instance == null) {
			instance = new InstallTracker();
		}
		return instance;
	}

	void saveInstall(AdItem item) {
		synchronized (this) {
			installs.remove(item);
			installs.add(item);
		}
		persist();
	}

	private void removeInstall(AdItem item) {
		synchronized (this) {
			installs.remove(item);
		}
		persist();
	}

	private synchronized void persist() {
		SharedPrefsStorage store = new SharedPrefsStorage();
		if (installs != null) {
			store.save(AppSession.getInstance().getContext(),
					"com.renlara.offerwall.key.ads.install", installs);
		}
	}

	public AdItem findInstall(String packageName) {
		synchronized (this) {
			for (AdItem ad : installs) {
				if (TextUtils.equals(packageName, ad.appPackageName)) {
					return ad;
				}
			}
		}
		return null;
	}

	public void onInstalled(String packageName) {
		AdItem ad = findInstall(packageName);
		if (ad != null) {
			removeInstall(ad);
			EventReporter.getInstance().report(
					EventFactory.installedEvent(ad));
			if (AppSession.getInstance().getConfig().activationSwitch == 1) {
				try {
					PackageUtils.openApp(AppSession.getInstance().getContext(),
							packageName);
					EventReporter.getInstance()
							.report(EventFactory.activatedEvent(ad));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				new File(ad.filePath).delete();
				NotificationManager nm = (NotificationManager) AppSession.getInstance()
						.getContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(ad.appPackageName.hashCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void remove(String packageName) {
		AdItem data = findInstall(packageName);
		if (data != null) {
			removeInstall(data);
		}
	}

	// drops saved entries whose app is already installed in the same version
	synchronized void reload() {
		Context context = AppSession.getInstance().getContext();
		installs = new SharedPrefsStorage().load(context,
				"com.renlara.offerwall.key.ads.install", AdItem.class);
		int n = installs.size();
		for (int i=installs.size()-1; i>=0; --i) {
			AdItem data = installs.get(i);
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(data.appPackageName, 
						PackageManager.GET_META_DATA);
				if (info != null) {
					if (TextUtils.equals(data.appVersion, info.versionName)) {
						installs.remove(i);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		if (n != installs.size()) {
			persist();
		}
	}
}
