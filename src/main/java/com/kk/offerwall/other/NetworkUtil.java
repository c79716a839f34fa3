/*
 * Static connectivity queries over ConnectivityManager and WifiManager: whether a network is
 * available, whether the connected one is Wi‑Fi, and the current Wi‑Fi MAC and BSSID/signal
 * readings. The two Wi‑Fi readers check ACCESS_WIFI_STATE through PermissionUtil first and return
 * null or an empty string without it.
 */
package com.kk.offerwall.other;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * NetworkInfo.isAvailable, which does not by itself mean connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean b = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                b = info.isAvailable();
            }
        }
        return b;
    }

    /**
     * Uses the first connected entry from getAllNetworkInfo rather than the active network, so
     * with several connected networks the answer depends on their order.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo netinfo = getConnectedNetworkInfo(context);
        if (netinfo != null) {
            return netinfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    /**
     * Returns 1 or 0 instead of a boolean; 0 also covers a missing ConnectivityManager or no
     * active network.
     */
    static int isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || manager.getActiveNetworkInfo() == null) {
            return 0;
        }
        if (manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
            return 1;
        return 0;
    }

    public static String getMacAddress(Context context) {
        // Stays null when the permission is missing, as well as when the system reports no MAC.
        String mac = null;
        if (PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
            if (mac == null) {
                return null;
            }
            // Strips every non-alphanumeric character, so "aa:bb:cc:dd:ee:ff" becomes
            // "aabbccddeeff".
            mac = mac.replaceAll("[^\\da-zA-Z]*", "");
        }
        return mac;
    }

    static String getWifiBssids(Context context) {
        StringBuilder builder = new StringBuilder();
        if (PermissionUtil.hasPermissions(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi.isWifiEnabled()) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    // Yields at most one entry, as BSSID, slash, RSSI and a semicolon; a reading
                    // of -55 dBm gives "<bssid>/-55;".
                    builder.append(wifiInfo.getBSSID()).append('/').append(wifiInfo.getRssi())
                            .append(";");
                }
            }
        }
        return builder.toString();
    }

    private static NetworkInfo getConnectedNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        for (NetworkInfo netinfo : info) {
            if (netinfo.isConnected()) {
                return netinfo;
            }
        }
        return null;
    }
}
