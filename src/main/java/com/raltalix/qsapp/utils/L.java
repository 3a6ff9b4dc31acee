/*
 * Wraps Android's Log behind one static switch: every method checks sOpenLog and writes nothing
 * while it is false, its default, so setOpenLog(true) must run before any output appears.
 * Overloads without a tag use DEFAULT_TAG.
 */
package com.raltalix.qsapp.utils;

import android.util.Log;

import com.google.gson.Gson;

/**
 * The app's logcat facade. Nothing is written until setOpenLog(true); calls without a tag use
 * "L".
 */
public class L {
    private static final String DEFAULT_TAG = "L";
    private static boolean sOpenLog = false;

    public static void setOpenLog(boolean openLog) {
        sOpenLog = openLog;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (sOpenLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sOpenLog) Log.d(tag, String.valueOf(msg));
    }

    /** Logs the object as JSON. */
    public static void dObj(Object obj) {
        // The Gson conversion runs only when logging is on, so objects are not serialized for
        // nothing; a new Gson is built on each call.
        if (sOpenLog) Log.d(DEFAULT_TAG, obj == null ? "null" : new Gson().toJson(obj));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sOpenLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (sOpenLog) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sOpenLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Log.e appends the throwable's stack trace to the message.
        if (sOpenLog) Log.e(tag, String.valueOf(msg), tr);
    }
}
