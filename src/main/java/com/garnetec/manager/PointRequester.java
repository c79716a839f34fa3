package com.garnetec.manager;

import com.kk.j.JOfferWallListener;
import com.kk.j.entity.Point;
import com.kk.offerwall.other.PointQuery;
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
		PointQuery sender = new PointQuery();
		sender.setCallback(new PointFetchCallback(listener));
		sender.execute();
	}

}
