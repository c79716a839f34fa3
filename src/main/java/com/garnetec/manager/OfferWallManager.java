/*
 * Drives device registration through a RegisterRequest whose callback is this singleton. When a
 * response has a SUCCESS result code, applyRegistration copies the client id, offer wall URL,
 * config, server time offset and device signature into AppSession, and may trigger sending the app
 * list. The installed-app cache is filled after any response that reaches onSuccess. A later
 * success callback opens the offer wall if an open was left pending.
 */
package com.garnetec.manager;

import android.util.Log;

import com.kk.j.JOfferWall;
import com.kk.j.entity.InitRequest;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BaseCallback;
import com.kk.offerwall.other.RegisterRequest;
import com.kk.offerwall.other.Response;
import com.kk.offerwall.other.ResultCode;

public class OfferWallManager extends BaseCallback<InitRequest> {

	private static OfferWallManager instance;
	
	private RegisterRequest registerRequest;

	private OfferWallManager() {
		registerRequest = new RegisterRequest();
		registerRequest.setCallback(this);
	}

	public static OfferWallManager getInstance() {
		if (instance == null) {
			instance = new OfferWallManager();
		}
		return instance;
	}
	
	@Override
	public Object onSuccess(InitRequest request, Response response) {
		if(response.getResultCode()==ResultCode.SUCCESS)
			applyRegistration(request);
    	// Runs whatever the result code, so the installed-app list is cached after any response
    	// that reaches this method.
    	InstalledAppManager.getInstance().getInstalledApps(
    			AppSession.getInstance().getContext());
		return super.onSuccess(request, response);
	}
	
	public void applyRegistration(InitRequest result){
		
		AppSession.getInstance().setDeviceId(result.clientId);
		AppSession.getInstance().setOfferwallUrl(result.offerwallUrl);
		AppSession.getInstance().setConfig(result.config);
		if (result.serverTime != null) {
			// The offset is in seconds. For example, a serverTime of 1000 with a local clock at
			// 990000 ms gives 1000 - 990 = 10. Event times are refreshed right after the offset
			// changes.
			AppSession.getInstance().setServerTimeOffset(
					result.serverTime - System.currentTimeMillis() / 1000);
			EventReporter.getInstance().refreshEventTimes();
		} 
		AppSession.getInstance().saveDeviceSign(result.deviceSign);	
		// sendAppList is a boxed value, so it is checked for null before being compared with 1.
		if(result.sendAppList!=null && result.sendAppList==1)
			AppListSender.getInstance().send();
	}

	@Override
	public void onFailure(InitRequest request, Response response, ResultCode resultCode) {
		Log.e("错误", "请求Client ID错误!"+response.getResultCode().code);
		super.onFailure(request, response, resultCode);
	}
	
	@Override
	public void onSuccess(InitRequest request, Response response, Object result) {
		if(AppSession.getInstance().isOpenPending()){
			// Opens the wall with the stored listener, then resets it with setListener(false,
			// null).
			JOfferWall.open(AppSession.getInstance().getContext(),
					AppSession.getInstance().getListener());
			AppSession.getInstance().setListener(false, null);
		}
	}

	public void onLoginError(Response errorResult) {

		AppSession.getInstance().loadKeys(AppSession.getInstance().getContext(),
				AppSession.getInstance().getRsaKey());
	}

	public void register() {

		// Only starts the request; the results arrive through the callbacks above.
		registerRequest.execute();
	}

	public void loadKeys(InitRequest initRequest) {

		AppSession.getInstance().loadKeys(AppSession.getInstance().getContext(),
				 initRequest.publicKey);
	}

	public void onPlatformError(Response errorResult) {

		Log.e("错误","PLATFORM ID错误，请检查配置文件。");
	}

	public void onClientIdError(Response errorResult) {

		Log.e("错误", "请求Client ID错误！"+errorResult.getResultCode().code);
	}
}
