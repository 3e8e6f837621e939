/*
 * Reports whether the currently active network uses Wi-Fi transport.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkUtils {
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppHelper.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            // No active network gives null capabilities and so false. Any exception, such as a
            // SecurityException from a missing network-state permission, also yields false.
            return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Exception e) {
            return false;
        }
    }
}
