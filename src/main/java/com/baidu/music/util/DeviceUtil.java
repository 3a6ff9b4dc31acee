package com.baidu.music.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with requests.
 */
public class DeviceUtil {

    private final Context mContext;

    public DeviceUtil(Context context) {
        mContext = context;
    }

    public String getDeviceId() {
        return getDeviceId(mContext);
    }

    /**
     * The Android id of the device, or "" when none is known.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The subscriber id, or null when the app may not read it.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneVersion() {
        return Build.MODEL + "_" + Build.VERSION.RELEASE;
    }
}
