/*
 * Reacts to package install, replace and removal broadcasts and to two custom offer-wall actions,
 * keeping the installed-app list and the install tracker in step with the device. Before it
 * dispatches on the action, it restarts the offer-wall manager if that manager reports an invalid
 * state, so any broadcast can revive it. The package name taken from the intent data is the key
 * for every manager call.
 */
package com.kk.j.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garnetec.manager.InstalledAppManager;
import com.garnetec.manager.DownloadManager;
import com.garnetec.manager.OfferWallManager2;
import com.garnetec.manager.InstallTracker;

public class JOfferWallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) return;			
		
		String action = intent.getAction();
		// strips the "package:" prefix of the data URI
		String packageName = intent.getDataString().substring(8);
		
		if (OfferWallManager2.getInstance().getState() == OfferWallManager2.STATE_INVALID) {
			OfferWallManager2.getInstance().start(context);
		}
		
		if (!TextUtils.isEmpty(packageName)) {
			// An added and a replaced package both count as installed for the tracker; only the
			// list update differs, adding an entry versus refreshing it.
			if (android.content.Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				InstalledAppManager.getInstance().addApp(context, packageName);
				InstallTracker.getInstance().onInstalled(packageName);
			}
			else if (android.content.Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				InstalledAppManager.getInstance().refreshApp(context, packageName);
				InstallTracker.getInstance().onInstalled(packageName);
			}
			else if (android.content.Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				InstalledAppManager.getInstance().removeApp(packageName);
			}			
			else if ("com.renlara.sdk.offerwall.action.STATE_CHANGE".equals(action)) {
				String type = intent.getStringExtra("com.renlara.sdk.offerwall.extra.receive.action.type");
				String sender = intent.getStringExtra("com.renlara.sdk.offerwall.extra.sender.packagename");
				if ("com.renlara.sdk.offerwall.extra.install.app".equals(type)) { 
					// Install requests are acted on only when this same application sent them,
					// while remove requests below are acted on only when another application sent
					// them.
					if (context.getPackageName().equals(sender)) {
						DownloadManager.getInstance().openOrInstall(context, packageName);
					}
				}
				else if ("com.renlara.sdk.offerwall.extra.remove.app".equals(type)) {
					if (!context.getPackageName().equals(sender)) {
						InstallTracker.getInstance().remove(packageName);
					}
				}
			}
			else if ("com.renlara.sdk.offerwall.action.CLEAR_NOTICE".equals(action)) {
				// A clear-notice action turns into an install reminder for the named package.
				DownloadManager.getInstance().remindInstall(context, packageName);
			}
		}
	}

}
