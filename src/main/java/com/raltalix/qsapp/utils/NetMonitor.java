package com.raltalix.qsapp.utils;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Network state as the IM login reads it.
 */
public class NetMonitor {

    public static boolean hasNetwork(Context context) {
        return NetUtils.isAvailable(context);
    }

    /** 0 without a network, otherwise NetUtils' type of the active one. */
    public static int getCurrentNetworkStatus(Context context) {
        return NetUtils.getNetWorkType(context);
    }

    /** The access point (extra info of the mobile network), or the network type name. */
    public static String getAPNName(Context context) {
        NetworkInfo info = NetUtils.getActiveNetwork(context);
        if (info == null) {
            return "";
        }
        String apn = info.getExtraInfo();
        return apn != null ? apn.toLowerCase() : info.getTypeName().toLowerCase();
    }
}
