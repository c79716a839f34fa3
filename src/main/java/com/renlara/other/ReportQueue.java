package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

class ReportQueue extends BaseManager {
    private static ReportQueue instance;

    private ListStore store = new ListStore();

    private List<AdEvent> pendingReports = new ArrayList<AdEvent>();

    List<AdEvent> storedReports = new ArrayList<AdEvent>();

    public static synchronized ReportQueue getInstance() {
        if (instance == null) {
            instance = new ReportQueue();
        }
        return instance;
    }

    private ReportQueue() {
    }

    void sendReport(int delay, Context context, ReportBatch report) {
        ApiRequest request = new ApiRequest((short) 103, (byte) 1);
        request.setBody(context, report);
        execute(context, request, delay, new ReportCallback(this, context, report));
    }

    void keepReports(Context context, ReportBatch report) {
        synchronized (storedReports) {
            for (int i = report.reports.size() - 1; i >= 0; i--) {
                AdEvent event = report.reports.get(i);
                if (!storedReports.contains(event)) {
                    storedReports.add(event);
                }
            }
            saveReports(context);
            setParams(context);
        }
    }

    void retryReport(Context context, ReportBatch report) {
        report.retries++;
        if (report.retries < 3) {
            sendReport(5000, context, report);
        } else {
            keepReports(context, report);
        }
    }

    private synchronized void resumeReports(Context context) {
        TaskScheduler.getInstance().schedule("resumeReport", new ResumeReportTask(this, context));
    }

    final synchronized void saveReports(Context context) {
        store.save(context, "com.renlara.report", storedReports);
    }

    public void addReport(AdEvent report) {
        if (!pendingReports.contains(report)) {
            pendingReports.add(report);
        }
    }


    @Override
    protected void onEvent(Object... params) {
        resumeReports((Context) params[0]);
    }

    void restampPendingReports() {
        synchronized (pendingReports) {
            for (AdEvent report : pendingReports) {
                report.stampTime();
            }
        }
    }

    synchronized void loadReports(Context context) {
        storedReports = store.load(context, "com.renlara.report", AdEvent.class);
        if (storedReports.size() > 0) {
            resumeReports(context);
        }
    }

    public void sendPendingReports(Context context) {
        if (pendingReports.size() > 0) {
            ReportBatch report = new ReportBatch();
            synchronized (pendingReports) {
                report.reports = new ArrayList<AdEvent>(pendingReports);
                pendingReports.clear();
            }
            sendReport(0, context, report);
        }
    }
}
