package com.garnetec.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class NetworkMonitor {

	private static NetworkMonitor instance;
	private BroadcastReceiver receiver = new ConnectivityReceiver(this);
	ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();

	public static NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	public void register(Context context) {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			context.getApplicationContext().registerReceiver(receiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregister(Context context) {
		try {
			context.getApplicationContext().unregisterReceiver(receiver);
			listeners.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addListener(NetworkListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

}
