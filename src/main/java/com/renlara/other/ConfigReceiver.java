package com.renlara.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfigReceiver extends BroadcastReceiver {

    final AdManager owner;

    ConfigReceiver(AdManager adManager) {
        this.owner = adManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.networkType = DeviceUtil.getNetworkType(context);
    }
}
