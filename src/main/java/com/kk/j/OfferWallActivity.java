package com.kk.j;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.garnetec.manager.PlatformJsManager;
import com.kk.offerwall.other.AppSession;

/**
 * 积分墙页面：加载注册时下发的积分墙地址，收到关闭广播时结束
 */
public class OfferWallActivity extends Activity {

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PlatformJsManager(webView), "platform");
		setContentView(webView);
		webView.loadUrl(AppSession.getInstance().getOfferwallUrl());
		registerReceiver(closeReceiver, new IntentFilter("com.renlara.offerwall.action.close"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
