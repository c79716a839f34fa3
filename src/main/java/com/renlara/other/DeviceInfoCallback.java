package com.renlara.other;

import android.content.Context;

class DeviceInfoCallback extends AsyncCallback<Void> {


    final ServerSync owner;

    DeviceInfoCallback(ServerSync serverSync) {
        this.owner = serverSync;
    }

    @Override
    public void prepareRequest(Context context, ApiRequest request) {
        DeviceInfo body = new DeviceInfo();
        body.entries = AppInfoCache.getInstance().getEntries(context);
        request.setBody(context, body);
    }

    @Override
    public void onSuccess(Void result, ApiResponse response, Object backgroundResult) {

    }
}
