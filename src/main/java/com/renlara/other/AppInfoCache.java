/*
 * Keeps one lazily built, process-wide list of installed applications as AppEntry records. Each
 * record holds the label, package, version, the renlara_id meta-data value, and a receiverState
 * flag. The flag is 1 when the app carries that id or declares a receiver whose class name
 * contains CStateReceiver's simple name. getEntries scans the package manager when the list is
 * first used or is empty. addPackage and removePackage then patch single packages, and do nothing
 * until the list exists. All list access goes through synchronized methods of the singleton.
 */
package com.renlara.other;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kk.c.receiver.CStateReceiver;

import java.util.ArrayList;
import java.util.List;

public class AppInfoCache {

	private static AppInfoCache instance;

	/**
	 * Stays null until getEntries first runs; addEntry and removeEntry return false while it is
	 * null.
	 */
	private List<AppEntry> appEntries;

	private AppInfoCache() {

	}

	// true only for system apps that have not been updated
	private boolean isUnupdatedSystemApp(final ApplicationInfo info) {
		// For example, FLAG_SYSTEM alone gives true, while FLAG_SYSTEM together with
		// FLAG_UPDATED_SYSTEM_APP, or neither flag, gives false.
		final boolean isUpdatedSys = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
		final boolean isSys = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

		return !isUpdatedSys && isSys;
	}

	private String readRenlaraId(Context context, String packageName) {
		return DeviceUtil.getMetaData(context, packageName, "renlara_id");
	}

	private AppEntry createEntry(Context context, ApplicationInfo info, final PackageManager pm) {
		final AppEntry entry = new AppEntry();

		entry.label = info.loadLabel(pm).toString();
		entry.packageName = info.packageName;
		entry.renlaraId = readRenlaraId(context, info.packageName);
		// A non-null renlara_id is enough for 1; a 0 here may still become 1 from the receiver
		// scan below.
		entry.receiverState = entry.renlaraId == null ? 0 : 1;

		try {

			// GET_RECEIVERS is what makes pkgInfo.receivers get filled; without it the scan below
			// would find nothing.
			final PackageInfo pkgInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_RECEIVERS);
			entry.versionName = pkgInfo.versionName;
			entry.versionCode = pkgInfo.versionCode;

			// without an id, the app still counts if it declares the state receiver
			if (entry.receiverState.intValue() == 0 && pkgInfo.receivers != null) {
				for (ActivityInfo receiver : pkgInfo.receivers) {
					if (receiver.name.contains(CStateReceiver.class.getSimpleName())) {
						entry.receiverState = 1;
						break;
					}
				}
			}
		} catch (final PackageManager.NameNotFoundException e) {
			// If the package vanished meanwhile, the entry is still returned with its label,
			// package and id, but without version fields.
			e.printStackTrace();
		}
		return entry;
	}

	public static synchronized AppInfoCache getInstance() {
		if (instance == null) {
			instance = new AppInfoCache();
		}
		return instance;
	}

	private synchronized boolean removeEntry(String packageName) {
		if (appEntries != null) {
			AppEntry found = null;
			for (final AppEntry entry : appEntries) {
				if (entry.packageName.equals(packageName)) {
					found = entry;
					break;
				}
			}
			if (found != null) {
				// Only the first entry with a matching package name is removed.
				return appEntries.remove(found);
			}
		}
		return false;
	}

	private synchronized boolean addEntry(Context context, String packageName) {
		if (appEntries != null) {
			final PackageManager pm = context.getPackageManager();

			try {
				final ApplicationInfo info = pm.getApplicationInfo(packageName, 0);

				final AppEntry entry = createEntry(context, info, pm);

				// The duplicate check relies on AppEntry.equals.
				if (!appEntries.contains(entry)) {
					return appEntries.add(entry);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public synchronized AppEntry findEntry(final Context context, final String packageName) {
		final List<AppEntry> entries = getEntries(context);
		for (final AppEntry entry : entries) {
			if (entry.packageName.equals(packageName)) {
				return entry;
			}
		}
		return null;
	}

	public synchronized List<AppEntry> getEntries(final Context context) {
		if (appEntries == null) {
			appEntries = new ArrayList<AppEntry>();
		}
		// An empty list triggers a full rescan on every call, including after removePackage has
		// taken out every entry.
		if (appEntries.isEmpty()) {

			final PackageManager pm = context.getPackageManager();

			final List<ApplicationInfo> infoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			for (final ApplicationInfo info : infoList) {

				final AppEntry entry = createEntry(context, info, pm);
				// thirdParty is set to 1 only for system apps that were never updated; other
				// entries keep whatever value AppEntry gives them.
				if (isUnupdatedSystemApp(info)) {
					entry.thirdParty = 1;
				}

				appEntries.add(entry);
			}
		}
		// Returns the live list itself, so callers iterating it outside this lock can see
		// concurrent addPackage or removePackage changes.
		return appEntries;
	}

	public void addPackage(Context context, String packageName) {
		addEntry(context, packageName);
	}

	public void removePackage(Context context, String packageName) {
		removeEntry(packageName);
	}

}
