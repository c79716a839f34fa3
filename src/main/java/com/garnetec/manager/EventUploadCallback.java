package com.garnetec.manager;

import com.kk.j.entity.EventBatch;
import com.kk.j.entity.OfferWallEvent;
import com.kk.offerwall.other.BaseCallback;
import com.kk.offerwall.other.Packet;
import com.kk.offerwall.other.Response;
import com.kk.offerwall.other.ResultCode;

import java.util.List;

class EventUploadCallback extends BaseCallback<EventBatch> {

	final EventReporter reporter;
	List<OfferWallEvent> events;

	public EventUploadCallback(EventReporter r, List<OfferWallEvent> events) {
		this.reporter = r;
		this.events = events;
	}

	@Override
	public void onFailure(EventBatch request, Response response,
			ResultCode code) {
		super.onFailure(request, response, code);
		reporter.mergeEvents(events);
		synchronized (reporter.listeners) {
			for (EventListener listener : reporter.listeners) {
				listener.onEventsReportFailed(events);
			}
		}
	}

	@Override
	public void onSuccess(EventBatch request, Response response,
			Object responseBody) {
		synchronized (reporter.listeners) {
			for (EventListener listener : reporter.listeners) {
				listener.onEventsReported(events);
			}
		}
	}

	@Override
	public void onRequest(Packet packet) {
		super.onRequest(packet);
		EventBatch list = new EventBatch();
		list.events = events;
		packet.setRequest(list);
	}
}
