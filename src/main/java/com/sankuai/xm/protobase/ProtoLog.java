/*
 * Forwards protocol messages to Android's Log under one shared tag: log at info level, error at
 * error level.
 */
package com.sankuai.xm.protobase;

import android.util.Log;

/**
 * 协议层日志
 */
public class ProtoLog {

    private static final String TAG = "xm_proto";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
