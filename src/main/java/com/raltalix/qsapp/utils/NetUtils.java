/*
 * Reads the active network from the system connectivity service and classifies it as none, Wi-Fi
 * or a mobile generation; NetMonitor and NetworkUtils build their checks on getActiveNetwork and
 * isAvailable.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of the active network.
 */
public class NetUtils {
    public static final int NETWORK_NONE = 0;
    /** Same value as ConnectivityManager.TYPE_WIFI. */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service yields null, which every caller here treats as offline.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** NETWORK_NONE, NETWORK_WIFI, or the generation of the mobile network. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // An active network that is not yet connected counts as none, matching isAvailable.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // The listed older subtypes are 2G, LTE and NR are grouped as 4G, and every other subtype,
        // unknown included, falls to 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }
}
