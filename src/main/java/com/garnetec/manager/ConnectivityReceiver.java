package com.garnetec.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

class ConnectivityReceiver extends BroadcastReceiver {
	
	final NetworkMonitor monitor;
	
	ConnectivityReceiver(NetworkMonitor m) {
		monitor = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				NetworkInfo info = (NetworkInfo) extras
						.get(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					if (info.isConnected()) {
						for (NetworkListener listener : monitor.listeners) {
							listener.onNetworkChanged(context, true);
						}
						return;
					} else {
						for (NetworkListener listener : monitor.listeners) {
							listener.onNetworkChanged(context, false);
						}
					}
				}
			}
		} else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			for (NetworkListener listener : monitor.listeners) {
				listener.onConfigChanged(context);
			}
		}
	}

}
