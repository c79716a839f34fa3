/*
 * Keeps a lazily filled, in-memory list of installed applications as AppInfo objects built from
 * PackageManager. getInstalledApps fills the list only while it is empty, and later calls return
 * the same cached list. findApp searches the list, and removeApp, addApp and refreshApp change
 * single entries. Every public instance method is synchronized on the singleton, which guards the
 * shared list.
 */
package com.garnetec.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kk.j.entity.AppInfo;
import com.kk.offerwall.other.PackageUtils;
import com.kk.j.receiver.JOfferWallReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledAppManager {

	private List<AppInfo> installedApps;
	
	private static InstalledAppManager instance;

	private InstalledAppManager() {

	}

	private AppInfo buildAppInfo(Context context, ApplicationInfo info,
			PackageManager packageManager) {

		AppInfo ret = new AppInfo();
		ret.appName = info.loadLabel(packageManager).toString();
		ret.packageName = info.packageName;
		// An app counts as carrying the SDK if getRenlaraId finds that meta-data key. Failing
		// that, it also counts if any receiver's class name contains JOfferWallReceiver's simple
		// name.
		ret.localName = getRenlaraId(context, info.packageName);
		ret.hasSdk = ret.localName == null ? 0 : 1;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					info.packageName, PackageManager.GET_RECEIVERS);
			ret.version = packageInfo.versionName;
			ret.versionCode = packageInfo.versionCode;
			if (ret.hasSdk == 0 && packageInfo.receivers != null) {
				for (ActivityInfo activityInfo : packageInfo.receivers) {
					if (activityInfo.name.contains(JOfferWallReceiver.class
							.getSimpleName())) {
						ret.hasSdk = 1;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package disappears between listing and lookup, the version fields stay unset
			// but the entry is still returned.
			e.printStackTrace();
		}
		return ret;
	}

	public static synchronized InstalledAppManager getInstance() {

		if (instance == null) {
			instance = new InstalledAppManager();
		}
		return instance;
	}

	private boolean isSystemApp(ApplicationInfo appInfo) {

		// An updated system app is not counted as a system app. For example, FLAG_SYSTEM together
		// with FLAG_UPDATED_SYSTEM_APP gives false, while FLAG_SYSTEM alone gives true.
		boolean isUpdated = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		return !isUpdated && isSystem;
	}

	private String getRenlaraId(Context context, String pkgName) {

		return PackageUtils.getMetaData(context, pkgName,
				"renlara_id");
	}

	public synchronized AppInfo findApp(Context context, String pkgName) {

		// The first call fills the cache, so the first lookup scans every installed package.
		// Matching is on the exact package name, and null is returned when nothing matches.
		List<AppInfo> apps = getInstalledApps(context);
		for (AppInfo app : apps) {
			if (app.packageName.equals(pkgName)) {
				return app;
			}
		}
		return null;
	}

	public synchronized List<AppInfo> getInstalledApps(Context context) {

		if (installedApps == null) {
			installedApps = new ArrayList<AppInfo>();
		}

		// The list is rebuilt whenever it is empty, not only when it has never been created.
		if (installedApps.isEmpty()) {
			PackageManager packageManager = context.getPackageManager();
			List<ApplicationInfo> packageInfoArray = packageManager
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (ApplicationInfo appInfo : packageInfoArray) {
				AppInfo item = buildAppInfo(context, appInfo, packageManager);
				if (isSystemApp(appInfo)) {
					item.isSystemApp = 1;
				}
				installedApps.add(item);
			}
		}

		return installedApps;
	}

	public synchronized boolean removeApp(String pkgName) {

		boolean ret = false;
		if (installedApps != null) {
			Iterator<AppInfo> iterator = installedApps.iterator();
			while (iterator.hasNext()) {
				AppInfo item = iterator.next();
				// Only the first matching entry is removed before the loop stops.
				if (item.packageName.equals(pkgName)) {
					ret = installedApps.remove(item);
					break;
				}
			}
		}
		return ret;
	}

	public synchronized boolean refreshApp(Context context, String pkg) {

		// Short-circuits: if pkg was not in the list, nothing is added, so a refresh never
		// introduces a package that was not already cached.
		return removeApp(pkg) && addApp(context, pkg);
	}

	public synchronized boolean addApp(Context context, String pkg) {

		boolean ret = false;
		// Does nothing until getInstalledApps has created the list.
		if (installedApps != null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				ApplicationInfo info = packageManager.getApplicationInfo(pkg,
						0);
				AppInfo appInfo = buildAppInfo(context, info, packageManager);
				if (!installedApps.contains(appInfo)) {
					ret = installedApps.add(appInfo);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
