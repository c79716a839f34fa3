package com.renlara.other;

import android.content.Context;

import com.kk.offerwall.other.BackgroundTask;

class InitTask extends BackgroundTask {

    private final Context context;

    InitTask(AdManager adManager, Context context) {
        this.owner = adManager;
        this.context = context;
    }
    final AdManager owner;

    @Override
    public Object run(Object... params) {
        owner.finishInit(context);
        return null;
    }
}
