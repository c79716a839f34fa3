package com.nb.bl.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.nb.bl.download.DatabaseHelper;
import com.nb.bl.download.DownloadBlockStore;

import java.util.ArrayList;
import java.util.List;

/** Opens the download table, finds the installed apps the wall downloaded, and names download files. */
public class AppInitializer {
	public static AppInitializer instance;
	public static List extraPackages = new ArrayList();
	private Context context;

	public static AppInitializer getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	public static void init(Context context) {
		AppInitializer initializer = new AppInitializer();
		initializer.context = context.getApplicationContext();
		if (DownloadBlockStore.db == null) {
			DownloadBlockStore.db = new DatabaseHelper(initializer.context);
		}
		List packages = new ArrayList();
		for (String packageName : finished(context).getAll().keySet()) {
			try {
				context.getPackageManager().getPackageInfo(packageName, 0);
				packages.add(packageName);
			} catch (PackageManager.NameNotFoundException notInstalled) {
			}
		}
		extraPackages = packages;
		instance = initializer;
	}

	/** Whether a finished download of this file and type is recorded (Downloader.saveTaskInfo). */
	public boolean isReady(String fileName, int type) {
		for (Object record : finished(context).getAll().values()) {
			if (((String) record).startsWith(fileName + ";" + type + ";")) {
				return true;
			}
		}
		return false;
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static SharedPreferences finished(Context context) {
		return context.getSharedPreferences(StringConstants.downloadsPrefsName, Context.MODE_PRIVATE);
	}
}
