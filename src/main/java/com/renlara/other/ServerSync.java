package com.renlara.other;

import android.content.Context;

class ServerSync extends BaseManager {

    private static ServerSync instance;

    int failureCount;

    static synchronized ServerSync getInstance() {
        if (instance == null) {
            instance = new ServerSync();
        }
        return instance;
    }

    private ServerSync() {
    }

    final void sendDeviceInfo(Context context) {
        executeDefault(context, new ApiRequest((short) 104), new DeviceInfoCallback(this));
    }

    synchronized void sendRegistration(final Context context) {
        if (failureCount <= 3) {
            ApiRequest initialRequest = new ApiRequest((short) 101, (byte) 0);
            initialRequest.setBody(context, buildInitRequest(context));
            executeDefault(context, initialRequest, new SyncCallback(this, context));
        }
    }
}
