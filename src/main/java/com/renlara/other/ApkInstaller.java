package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.PackageUtils;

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
			PackageUtils.installApk(context, ad.filePath);
		}
	}
}
