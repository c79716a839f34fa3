package com.renlara.other;

import android.content.Context;

class AdRequestManager extends BaseManager {

	private static AdRequestManager instance;

	static synchronized AdRequestManager getInstance() {
		if (instance == null) {
			instance = new AdRequestManager();
		}
		return instance;
	}

	private AdRequestManager() {
	}

	// the ad fetch (cmd 102) names the ads already shown; the callback shows the first ad, the others are kept for the next turns
	void fetchAd(Context context, final AsyncCallback<AdFetchResult> callback) {
		ApiRequest request = new ApiRequest((short) 102, (byte) 1);
		request.setBody(context, AdManager.getInstance().getPopupConfig());
		executeDefault(context, request, new AsyncCallback<AdFetchResult>() {
			@Override
			public Object doInBackground(AdFetchResult result, ApiResponse response) {
				Object best = callback.doInBackground(result, response);
				for (AdItem ad : result.ads) {
					ad.iconBitmap = ImageLoader.getInstance().load(ad.appIconUrl, true);
					ad.adBitmap = ImageLoader.getInstance().load(ad.pictureUrlSquare, true);
				}
				PopupAdManager.getInstance().preload(result.ads);
				return best;
			}

			@Override
			public void onSuccess(AdFetchResult result, ApiResponse response, Object best) {
				callback.onSuccess(result, response, best);
			}

			@Override
			public void onError(AdFetchResult result, ApiResponse response, RequestError error) {
				callback.onError(result, response, error);
			}

			@Override
			public void onException(Exception exception) {
				callback.onException(exception);
			}
		});
	}
}
