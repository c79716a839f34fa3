package com.renlara.other;

import android.content.Context;
import android.util.Log;

class SyncCallback extends AsyncCallback<InitRequest> {

    final ServerSync owner;
    private final Context context;

    SyncCallback(ServerSync serverSync, Context context) {
        this.owner = serverSync;
        this.context = context;
    }

    @Override
    public void onSuccess(InitRequest request, ApiResponse response, Object backgroundResult) {
        owner.failureCount = 0;

        ResultHandler.applyConfig(context, request);
    }

    @Override
    public void onError(InitRequest request, ApiResponse response, RequestError error) {
        if (error == RequestError.INVALID_PUBLIC_KEY) {
            owner.failureCount = owner.failureCount + 1;

            ResultHandler.useServerKey(context, request);

            owner.sendRegistration(context);
        } else if (error == RequestError.INVALID_SECRET_KEY
                || error == RequestError.WEAK_SECRET_KEY) {

            owner.failureCount = owner.failureCount + 1;

            ResultHandler.applyKeys(context, response);

            owner.sendRegistration(context);
        } else if (error == RequestError.INVALID_PLATFORM_ID) {
            ResultHandler.ignoreResponse(context, response);
            Log.w("警告", "无效的PLATFORM ID，请检查配置文件。");
        } else if (response.error == RequestError.INVALID_PACKAGE_NAME) {
            ResultHandler.ignoreResponse(context, response);
            Log.w("警告", "PLATFORM ID错误，请检查配置文件。");
        } else {
            ResultHandler.ignoreFailure(context, response);
            Log.e("错误", "请求Client ID错误。");
        }
    }
}
