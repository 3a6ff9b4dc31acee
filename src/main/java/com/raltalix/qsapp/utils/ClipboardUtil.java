/*
 * Holds one process-wide wrapper around the system clipboard service: init builds it and
 * getInstance hands it out, so copyText is only reachable after init has run.
 */
package com.raltalix.qsapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The system clipboard; init runs once at app start.
 */
public class ClipboardUtil {
    private static ClipboardUtil sInstance;
    private final ClipboardManager mManager;

    private ClipboardUtil(Context context) {
        mManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void init(Context context) {
        // The application context is kept instead of the caller's, so a passed Activity is not
        // held; calling init again replaces the instance.
        sInstance = new ClipboardUtil(context.getApplicationContext());
    }

    public static ClipboardUtil getInstance() {
        // Null until init has run.
        return sInstance;
    }

    public void copyText(String label, String text) {
        mManager.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
