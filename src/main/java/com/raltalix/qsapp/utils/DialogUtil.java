/*
 * Keeps at most one loading dialog in a static field: each getDialog closes the previous one
 * before showing a new one for the given context, and cancel closes whichever is open.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;

import com.raltalix.qsapp.view.LoadingDialog;

/**
 * One app-wide loading dialog: getDialog shows it, cancel closes it.
 */
public class DialogUtil {
    private static LoadingDialog sDialog;

    public static LoadingDialog getDialog(Context context, String msg) {
        cancel();
        sDialog = new LoadingDialog(context);
        sDialog.setHintText(msg);
        // The user can dismiss it with back.
        sDialog.setCancelable(true);
        sDialog.show();
        return sDialog;
    }

    public static void cancel() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reference is dropped even when dismiss fails, so the next getDialog starts
            // fresh.
            sDialog = null;
        }
    }
}
