/*
 * Forwards messages to android.util.Log. The one-argument d uses the fixed SDK tag, and the other
 * methods take the caller's tag.
 */
package com.baidu.music.util;

import android.util.Log;

/**
 * Log output of the music SDK.
 */
public class LogUtil {

    private static final String TAG = "BaiduMusicSDK";

    public static void d(String msg) {
        // String.valueOf makes a null message print as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
