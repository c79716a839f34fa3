package com.garnetec.manager;

import com.kk.j.JOfferWallListener;
import com.kk.j.entity.Point;

class PointCallbackAdapter implements JOfferWallListener {
	
	final ActivationListener activationListener;
	
	PointCallbackAdapter(ActivationListener l) {
		activationListener = l;
	}

	@Override
	public void onError(int code, String msg) {
	}

	@Override
	public void onSucceed(Object data) {
		dispatchPoint((Point)data);
	}
	
	public void dispatchPoint(final Point point) {
		if (activationListener.manager.pointListener != null) {
			activationListener.manager.pointListener.onSucceed(point);
		}
	}
}
