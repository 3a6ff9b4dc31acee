package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.raltalix.qsapp.LibApp;

import retrofit2.SafeCaller;

/**
 * Short toasts from any thread.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LibApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LibApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the toast only while the screen that asks for it is still there: a SafeCaller that
     * is not cancelled, an activity that is not finishing, or an added fragment.
     */
    public static void showToast(String msg, Object caller) {
        if (caller instanceof SafeCaller && ((SafeCaller) caller).isCancel()) {
            return;
        }
        if (caller instanceof Activity && ((Activity) caller).isFinishing()) {
            return;
        }
        if (caller instanceof Fragment && !((Fragment) caller).isAdded()) {
            return;
        }
        showToast(msg);
    }
}
