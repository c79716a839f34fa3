package com.garnetec.manager;

import com.kk.j.entity.OfferWallEvent;
import com.kk.offerwall.other.AdEventType;

import java.util.List;

class ActivationListener implements EventListener {
	
	final OfferWallManager2 manager;
	
	ActivationListener(OfferWallManager2 mgr) {
		manager = mgr;
	}

	@Override
	public void onEvent(OfferWallEvent event) {
	}

	@Override
	public void onEventsReported(List<OfferWallEvent> events) {
		for (OfferWallEvent event : events) {
			if (event.eventType == AdEventType.APP_ACTIVATED.code) {
				if (manager.pointListener != null) {
					PointRequester.getInstance().requestPoints(new PointCallbackAdapter(this));
				}
				break;
			}
		}
	}

	@Override
	public void onEventsReportFailed(List<OfferWallEvent> events) {
	}


}
