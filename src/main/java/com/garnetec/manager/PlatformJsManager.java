/*
 * Exposes two methods to JavaScript in a WebView: one returns the cached installed-app list as a
 * JSON AppListRequest, and the other reloads the page.
 */
package com.garnetec.manager;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.kk.j.entity.AppListRequest;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.JsonUtils;

public class PlatformJsManager {

	private WebView webView;
	
	public PlatformJsManager(WebView webView) {
		this.webView=webView;
	}

	@JavascriptInterface
	public String getDeviceApps(){
		String ret = "";
		AppListRequest request = new AppListRequest();
		request.appList = InstalledAppManager.getInstance().getInstalledApps(AppSession.getInstance().getContext());
		try {
			ret = JsonUtils.toJson(request);
		} catch (Exception e) {
			// If serialization throws, the caller still gets the initial value of ret.
			e.printStackTrace();
		}
		return  ret;
	}
	
	@JavascriptInterface
	public void refresh(){
		// JavaScript interface calls do not run on the UI thread, so the reload is posted to the
		// WebView's thread.
		if(webView!=null) webView.post(new Runnable() {
			@Override
			public void run() {
				webView.reload();
			}
		});
	}
}
