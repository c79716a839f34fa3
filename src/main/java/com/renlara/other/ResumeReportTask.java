package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class ResumeReportTask extends BackgroundTask {

    final ReportQueue owner;

    private final Context context;

    ResumeReportTask(ReportQueue reportQueue, Context context) {
        this.owner = reportQueue;
        this.context = context;
    }

    @Override
    public Object run(Object... params) {
        synchronized (owner.storedReports) {
            List<AdEvent> reports = new ArrayList<AdEvent>(owner.storedReports);
            owner.storedReports.clear();
            owner.saveReports(context);

            if (reports.size() > 0) {
                ReportBatch report = new ReportBatch();
                report.reports = reports;
                owner.sendReport(0, context, report);
            }
        }
        return null;
    }
}
