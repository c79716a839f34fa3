package com.renlara.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class ApkInstaller {

	private static ApkInstaller instance;

	static synchronized ApkInstaller getInstance() {
		if (instance == null) {
			instance = new ApkInstaller();
		}
		return instance;
	}

	private ApkInstaller() {
	}

	// offers the downloaded app for installation again
	void install(Context context, AdItem ad) {
		if (ad != null && ad.filePath != null && new File(ad.filePath).exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(ad.filePath)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
