package com.garnetec.manager;

import com.kk.j.JOfferWallListener;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.PointRequest2;
import com.kk.offerwall.other.PointRequest;

public class PointRequester {

	private static PointRequester instance;

	private PointRequester() {
	}

	public static PointRequester getInstance() {
		if (instance == null) {
			instance = new PointRequester();
		}
		return instance;
	}

	public void requestPoints(int spend, String remark, JOfferWallListener<Point> listener) {
		PointRequest sender = new PointRequest(spend, remark);
		sender.setCallback(new PointSpendCallback(this, listener));
		sender.execute();
	}

	public void requestPoints(JOfferWallListener<Point> listener) {
		PointRequest2 sender = new PointRequest2();
		sender.setCallback(new PointFetchCallback(listener));
		sender.execute();
	}

}
