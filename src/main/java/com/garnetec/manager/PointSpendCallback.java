package com.garnetec.manager;

import com.kk.j.JOfferWallListener;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.BaseCallback;
import com.kk.offerwall.other.Response;
import com.kk.offerwall.other.ResultCode;

class PointSpendCallback extends BaseCallback<Point> {
	
	final PointRequester requester;
	
	public JOfferWallListener<Point> listener;
	
	PointSpendCallback(PointRequester r, JOfferWallListener<Point> listener) {
		requester = r;
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Point request, Response response, ResultCode code) {
		if (listener != null) {
			listener.onError(code.code, ResultCode.describe(code));
		}
		super.onFailure(request, response, code);
	}
	
	@Override
	public void onSuccess(Point request, Response response, Object responseBody) {
		Point point = new Point(request);
		AppSession.getInstance().setPoint(point);
		if (listener != null) {
			listener.onSucceed(request);
		}
	}

}
