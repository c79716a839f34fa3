package com.garnetec.manager;

import com.kk.j.entity.AppListRequest;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BaseCallback;
import com.kk.offerwall.other.Packet;
import com.kk.offerwall.other.InstalledAppsRequest;
import com.kk.offerwall.other.Response;
import com.kk.offerwall.other.ResultCode;

public class AppListSender extends BaseCallback<AppListRequest> {

	private static AppListSender instance;
	private InstalledAppsRequest sender = new InstalledAppsRequest();

	private AppListSender() {
		sender.setCallback(this);
	}

	public static AppListSender getInstance() {
		if (instance == null) {
			instance = new AppListSender();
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
	public void onRequest(Packet packet) {
		super.onRequest(packet);
		AppListRequest data = new AppListRequest();
		data.appList = InstalledAppManager.getInstance().getInstalledApps(
				AppSession.getInstance().getContext());
		packet.setRequest(data);
	}

	public void send() {
		sender.execute();
	}
}
