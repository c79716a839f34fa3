package com.renlara.other;

import android.content.Context;

class ResultHandler {

    static void applyConfig(Context context, InitRequest request) {
        AdManager.getInstance().setPlatformKey(request.platformKey);
        AdManager.getInstance().setAdSettings(request.settings);
        if (request.expireAt != null) {
            AdManager.getInstance().setServerTimeOffset(request.expireAt - (System.currentTimeMillis() / 1000));
            AdEventReporter.restampPending();
        }
        AdManager.getInstance().savePopupData(context, request.popupData);

        if (request.popupFlag != null
                && request.popupFlag == 1) {
            ServerSync.getInstance().sendDeviceInfo(context);
        }

        if (AdManager.getInstance().isPopupEnabled()) {
            PopupAdManager.getInstance().showAd(context, AdManager.getInstance().getPopupListener());
        }
    }

    static void applyKeys(Context context, ApiResponse response) {

        AdManager.getInstance().updateKeys(context, AdManager.getInstance().getPublicKey());
    }

    static void useServerKey(Context context, InitRequest request) {
        AdManager.getInstance().updateKeys(context, request.keyId);
    }

    static void ignoreResponse(Context context, ApiResponse response) {

    }

    static void ignoreFailure(Context context, ApiResponse response) {

    }
}
