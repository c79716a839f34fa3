package com.renlara.other;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallTracker {

    private static InstallTracker instance;

    private List<AdItem> installs = new ArrayList<AdItem>();

    private boolean loaded;

    public static synchronized InstallTracker getInstance() {
        if (instance == null) {
            instance = new InstallTracker();
        }
        return instance;
    }

    private InstallTracker() {
    }

    private synchronized void saveInstalls(Context context) {
        ListStore listStore = new ListStore();
        if (installs != null) {
            listStore.save(context, "com.renlara.popup.key.ads.install", installs);
        }
    }

    private void removeInstall(Context context, AdItem install) {
        synchronized (this) {
            installs.remove(install);
        }
        saveInstalls(context);
    }

    public AdItem findInstall(String pkgName) {
        synchronized (this) {
            for (AdItem install : installs) {
                if (TextUtils.equals(pkgName, install.appPackageName)) {
                    return install;
                }
            }
        }
        return null;
    }

    public synchronized void reload(Context context) {
        ListStore store = new ListStore();
        installs = store.load(context, "com.renlara.popup.key.ads.install", AdItem.class);
        int beforeSize = installs.size();

        for (int i = installs.size() - 1; i >= 0; i--) {
            AdItem install = installs.get(i);
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(install.appPackageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {

            }

            // Drop entries whose app is already installed in the same version
            if (packageInfo != null) {
                if (TextUtils.equals(install.appVersion, packageInfo.versionName)) {
                    installs.remove(i);
                }
            }
        }

        int afterSize = installs.size();
        if (beforeSize != afterSize) {
            saveInstalls(context);
        }

        loaded = true;
    }

    void addInstall(Context context, AdItem install) {
        synchronized (this) {
            installs.remove(install);
            installs.add(install);
        }
        saveInstalls(context);
    }

    public void onInstalled(Context context, String packageName) {
        AdItem install = findInstall(packageName);
        if (install != null) {
            removeInstall(context, install);

            AdEvent reportRequest = new AdEvent(AdEventType.APP_INSTALLED.value,
                    install.adToken);
            reportRequest.putParam("app_id", install.appId);
            AdEventReporter.report(context, reportRequest, install.adBillingMode.intValue());

            if (AdManager.getInstance().getAdSettings().activateFlag.intValue() == 1) {
                try {
                    DeviceUtil.launchApp(context, packageName);

                    AdEvent activateRequest = new AdEvent(AdEventType.APP_ACTIVATED.value,
                            install.adToken);
                    AdEventReporter.report(context, activateRequest, install.adBillingMode.intValue());
                } catch (Exception e) {

                }
            }

            try {
                new File(install.filePath).delete();

                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(install.appPackageName.hashCode());
            } catch (Exception e) {
            }
        }
    }

    AdItem getLatestInstall() {

        return installs.size() > 0 ? installs.get(installs.size() - 1) : null;
    }

    public void discardInstall(Context context, String packageName) {
        AdItem install = findInstall(packageName);
        if (install != null) {
            removeInstall(context, install);
        }
    }

    List<AdItem> getInstalls() {
        return installs;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
