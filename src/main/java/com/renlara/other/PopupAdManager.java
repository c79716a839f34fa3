package com.renlara.other;

import android.content.Context;
import android.content.Intent;

import com.kk.c.CPopupAdListener;
import com.kk.c.PopupAdActivity;

import java.util.ArrayList;
import java.util.List;

public class PopupAdManager {

	private static PopupAdManager instance;

	private final List<AdItem> preloaded = new ArrayList<AdItem>();

	public static synchronized PopupAdManager getInstance() {
		if (instance == null) {
			instance = new PopupAdManager();
		}
		return instance;
	}

	private PopupAdManager() {
	}

	/** Shows the popup ad; before the SDK is registered it starts the SDK and shows the ad once registered. */
	public void showAd(Context context, CPopupAdListener listener) {
		AdManager manager = AdManager.getInstance();
		if (manager.isRegistered()) {
			Intent intent = new Intent(context, PopupAdActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			if (listener != null) {
				listener.onSucceed();
			}
		} else {
			manager.setPopupListener(true, listener);
			manager.initialize(context);
		}
	}

	public void onAppForeground(Context context) {
		AdManager.getInstance().onAppForeground(context);
	}

	public void closeAd(Context context) {
		context.sendBroadcast(new Intent("com.renlara.popup.action.close"));
	}

	synchronized void preload(List<AdItem> ads) {
		preloaded.addAll(ads);
	}

	synchronized AdItem takeAd(Context context) {
		return preloaded.isEmpty() ? null : preloaded.remove(0);
	}
}
