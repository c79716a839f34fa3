package com.renlara.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

abstract class BaseManager {

	static AsyncRequestTask<?> handler;

	private Object[] params;
	private BroadcastReceiver receiver;

	// on a network connection, onEvent runs with the params last given to setParams
	synchronized void register(Context context) {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (params != null && info != null && info.isConnected()) {
						onEvent(params);
					}
				}
			};
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	synchronized void unregister(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	void setParams(Object... params) {
		this.params = params;
	}

	protected void onEvent(Object... params) {
	}

	void execute(Context context, ApiRequest request, int delayMillis, AsyncCallback<?> callback) {
		handler.send(context, request, delayMillis, callback);
	}

	void executeDefault(Context context, ApiRequest request, AsyncCallback<?> callback) {
		execute(context, request, 0, callback);
	}

	// cmd 101 body: this app's id and package, and the key pair encrypted with the server's public key
	InitRequest buildInitRequest(Context context) {
		InitRequest body = new InitRequest();
		body.adId = AdManager.getInstance().getAdId();
		body.packageName = AdManager.getInstance().getPackageName();
		body.keyPairs = AdManager.getInstance().getKeyPairs();
		return body;
	}
}
