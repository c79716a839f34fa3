package com.renlara.other;

import android.content.Context;

class ReportCallback extends AsyncCallback<Void> {

    final ReportQueue owner;

    private final Context context;
    private final ReportBatch report;

    ReportCallback(ReportQueue reportQueue, Context context, ReportBatch report) {
        this.owner = reportQueue;
        this.context = context;
        this.report = report;
    }

    @Override
    public void onException(Exception exception) {
        if (exception instanceof ApiAuthException) {
            owner.keepReports(context, report);
        } else if (exception instanceof ServerException) {
            owner.keepReports(context, report);
        } else {
            owner.retryReport(context, report);
        }
    }

    @Override
    public void onSuccess(Void result, ApiResponse response, Object backgroundResult) {
    }

    @Override
    public void onError(Void result, ApiResponse response, RequestError error) {
        owner.retryReport(context, report);
    }
}
