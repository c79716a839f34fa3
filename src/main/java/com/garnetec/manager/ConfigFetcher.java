package com.garnetec.manager;

import com.kk.j.entity.AppListRequest;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BaseCallback;
import com.kk.offerwall.other.Packet;
import com.kk.offerwall.other.InstalledAppsRequest;
import com.kk.offerwall.other.Response;
import com.kk.offerwall.other.ResultCode;

public class ConfigFetcher extends BaseCallback<AppListRequest> {

	private static ConfigFetcher instance;
	private InstalledAppsRequest sender = new InstalledAppsRequest();

	private ConfigFetcher() {
		sender.setCallback(this);
	}

	public static ConfigFetcher getInstance() {
		if (instance == null) {
			instance = new ConfigFetcher();
		}
		return instance;
	}

	@Override
	public void onFailure(AppListRequest request, Response response,
			ResultCode code) {
		super.onFailure(request, response, code);
	}

	@Override
	public void onSuccess(AppListRequest request, Response response,
			Object responseBody) {
	}

	@Override
	public void onRequest(Packet context) {
		super.onRequest(context);
		AppListRequest data = new AppListRequest();
		data.appList = InstalledAppManager.getInstance().getInstalledApps(
				AppSession.getInstance().getContext());
		context.setRequest(data);
	}

	public void reset() {
		sender.execute();
	}
}
