package com.garnetec.manager;

import android.content.Context;

public abstract class NetworkListener {
	public void onNetworkChanged(Context context, boolean connected) {
	}

	public void onConfigChanged(Context context) {
	}
}
