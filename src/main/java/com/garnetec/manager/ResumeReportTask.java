package com.garnetec.manager;

import com.kk.j.entity.OfferWallEvent;
import com.kk.offerwall.other.BackgroundTask;
import com.kk.offerwall.other.EventUploadRequest;

import java.util.ArrayList;
import java.util.List;

class ResumeReportTask extends BackgroundTask {

	final EventReporter reporter;
	
	ResumeReportTask(EventReporter r) {
		reporter = r;
	}

	@Override
	public Object run(Object... params) {
		synchronized (reporter.events) {
			List<OfferWallEvent> events = new ArrayList<OfferWallEvent>(
					reporter.events);
			reporter.events.clear();
			reporter.save();
			if (events.size() > 0) {
				EventUploadRequest sender = new EventUploadRequest();
				sender.setCallback(
						new EventUploadCallback(reporter, events));
				sender.execute();
			}
		}
		return null;
	}

}
