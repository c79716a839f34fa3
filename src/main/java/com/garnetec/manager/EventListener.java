package com.garnetec.manager;

import com.kk.j.entity.OfferWallEvent;

import java.util.List;

public interface EventListener {
	public void onEvent(OfferWallEvent event);
	public void onEventsReported(List<OfferWallEvent> events);
	public void onEventsReportFailed(List<OfferWallEvent> events);
}
