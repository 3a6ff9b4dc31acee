/*
 * Thin wrappers over android.util.Log that put every chat-screen log line under a single tag.
 */
package com.raltalix.qsapp.chat.ui.uitil;

import android.util.Log;

/**
 * 聊天界面日志
 */
public class ProtoLog {

    private static final String TAG = "im_ui";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
