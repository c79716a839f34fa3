package com.kk.c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlara.other.AppInfoCache;
import com.renlara.other.InstallTracker;

public class CStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			InstallTracker.getInstance().onInstalled(context, packageName);
			AppInfoCache.getInstance().addPackage(context, packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			InstallTracker.getInstance().discardInstall(context, packageName);
			AppInfoCache.getInstance().removePackage(context, packageName);
		}
	}
}
