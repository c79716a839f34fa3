package com.renlara.other;

import android.content.Context;

class AdEventReporter {

	static void report(Context context, AdEvent event, int billingMode) {
		event.billingMode = billingMode;
		ReportQueue.getInstance().addReport(event);
		// before registration the event waits (restampPending re-times it with the server's clock)
		if (AdManager.getInstance().isRegistered()) {
			ReportQueue.getInstance().sendPendingReports(context);
		}
	}

	static void restampPending() {
		ReportQueue.getInstance().restampPendingReports();
	}
}
