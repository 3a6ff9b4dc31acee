/*
 * Static helpers that write info, debug and error lines to the Android log, all under the fixed
 * tag "xm_im".
 */
package com.sankuai.xm.im.util;

import android.util.Log;

/**
 * IM层日志
 */
public class IMLog {

    private static final String TAG = "xm_im";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
