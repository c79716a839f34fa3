package com.garnetec.manager;

import com.kk.j.entity.OfferWallEvent;
import com.kk.offerwall.other.AppSession;
import com.kk.offerwall.other.EventUploadRequest;
import com.kk.offerwall.other.NetworkUtil;
import com.kk.offerwall.other.SharedPrefsStorage;
import com.kk.offerwall.other.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class EventReporter {

	private Vector<OfferWallEvent> pendingEvents = new Vector<OfferWallEvent>();
	List<OfferWallEvent> events = new ArrayList<OfferWallEvent>();
	List<EventListener> listeners = Collections
			.synchronizedList(new ArrayList<EventListener>());
	private SharedPrefsStorage store = new SharedPrefsStorage();

	private static EventReporter instance;

	private EventReporter() {
	}

	public static EventReporter getInstance() {
		if (instance == null) {
			instance = new EventReporter();
		}
		return instance;
	}

	void refreshEventTimes() {
		for (OfferWallEvent event : pendingEvents) {
			event.refreshEventTime();
		}
	}

	// keeps events whose upload failed so they are sent again later
	void mergeEvents(List<OfferWallEvent> failed) {
		synchronized (events) {
			for (int i = failed.size() - 1; i >= 0; --i) {
				OfferWallEvent event = failed.get(i);
				if (!events.contains(event)) {
					events.add(event);
				}
			}
			save();
		}
	}

	private synchronized void resumePending() {
		TaskScheduler.getInstance().schedule("resumeReportEvents",
				new ResumeReportTask(this));
	}

	synchronized void load() {
		events = store.load(AppSession.getInstance().getContext(),
				"com.renlara.offerwall.r", OfferWallEvent.class);
		if (events.size() > 0) {
			resumePending();
		}
	}

	final synchronized void save() {
		store.save(AppSession.getInstance().getContext(),
				"com.renlara.offerwall.r", events);
	}

	public void report(OfferWallEvent event) {
		pendingEvents.add(event);
		if (event.shouldReport()
				|| NetworkUtil.isNetworkAvailable(AppSession.getInstance()
						.getContext())) {
			flush();
		}
		synchronized (listeners) {
			for (EventListener listener : listeners) {
				listener.onEvent(event);
			}
		}
	}

	public void addListener(EventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(EventListener listener) {
		listeners.remove(listener);
	}

	public synchronized void flush() {
		int size = pendingEvents.size();
		if (size > 0) {
			EventUploadRequest sender = new EventUploadRequest();
			List<OfferWallEvent> reported = new ArrayList<OfferWallEvent>();
			reported.addAll(pendingEvents);
			sender.setCallback(new EventUploadCallback(this, reported));
			pendingEvents.clear();
			sender.execute();
		}
	}

}
