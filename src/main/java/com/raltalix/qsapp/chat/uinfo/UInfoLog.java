/*
 * Sends info, error and debug messages to MLog at the matching levels, all under one fixed tag.
 */
package com.raltalix.qsapp.chat.uinfo;

import com.raltalix.qsapp.utils.MLog;

/**
 * 日志类
 */
public class UInfoLog {
    public static void log(String msg) {
        MLog.i("im_uinfosdk", msg);
    }

    public static void error(String msg) {
        MLog.e("im_uinfosdk", msg);
    }

    public static void debug(String msg) {
        MLog.d("im_uinfosdk", msg);
    }
}
