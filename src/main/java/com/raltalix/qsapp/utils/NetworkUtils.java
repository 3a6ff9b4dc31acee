/*
 * Answers connectivity questions in terms of ConnectivityManager types, passing the lookup of the
 * active network to NetUtils and the type name to SystemUtils.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.isAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
    }

    /** ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1), another type, or -1 when offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = NetUtils.getActiveNetwork(context);
        // A network that is active but not connected reports -1, the same as having none.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getNetworkTypeName(Context context) {
        return SystemUtils.getCurrentNetType(context);
    }
}
