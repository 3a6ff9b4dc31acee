/*
 * Static helpers for device, app and keyboard details. They convert dp to pixels, hide the soft
 * keyboard for a focused view, and read the version and manifest meta-data through the package
 * manager. They also read the device id, brand and model, turn a NetUtils network type into a
 * short label, and resolve host names into the public static address fields. Most lookups that can
 * fail return "" or 0 instead of throwing, so callers can use the result directly. The address
 * fields are shared global state that getHostIPs overwrites each time it runs.
 */
package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltalix.qsapp.LibApp;

import java.net.InetAddress;

/**
 * Device, app and keyboard helpers.
 */
public class SystemUtils {
    /** Addresses of the upload and download hosts, filled by getHostIPs for the IM log reports. */
    public static String ws_ip = "";
    public static String qn_ip = "";
    public static String qnsrc_ip = "";
    public static String down_ip = "";
    public static String wsmaa_ip = "";

    /**
     * Scales by the screen density from the display metrics, e.g. 16 dp at density 2.0 gives 32.0
     * px; the result is a float, so callers that cast it to int drop the fraction.
     */
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        // getCurrentFocus is null when no view in the activity has focus, and then there is no
        // window token to pass.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboardFromFragment(activity, focus);
        }
    }

    public static void hideKeyboardFromFragment(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Any view attached to the window gives the token hideSoftInputFromWindow needs, not only
        // the view that is being edited.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName is null when the manifest declares none, so "" is returned in that case as
        // well as on a failed lookup.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0.
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic package record only, which is enough for the version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The Android id of this device, or "" when it cannot be read. */
    public static String getDeviceId() {
        // Reads through the application context held by LibApp rather than a passed context, so it
        // works from code that has no Context at hand.
        String id = Settings.Secure.getString(LibApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getBrand() {
        return Build.BRAND != null ? Build.BRAND : "";
    }

    public static String getNonNullModel() {
        return Build.MODEL != null ? Build.MODEL : "";
    }

    /** A manifest meta-data value of the application, or "" if absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key and a key whose value is null both end in ""; String.valueOf also
            // turns non-string values into text, e.g. an integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here; it is printed and the method falls
            // through to "".
            e.printStackTrace();
        }
        return "";
    }

    /** "wifi", "2g", "3g", "4g" or "none". */
    public static String getCurrentNetType(Context context) {
        // Any value other than the four known constants, including unknown or no connection, maps
        // to "none".
        switch (NetUtils.getNetWorkType(context)) {
            case NetUtils.NETWORK_WIFI:
                return "wifi";
            case NetUtils.NETWORK_2G:
                return "2g";
            case NetUtils.NETWORK_3G:
                return "3g";
            case NetUtils.NETWORK_4G:
                return "4g";
            default:
                return "none";
        }
    }

    /**
     * Resolves the upload and download hosts (blocking; call it off the main thread).
     */
    public static void getHostIPs() {
        // The lookups run one after another, so the call takes as long as all of them together; a
        // host that fails to resolve leaves its field as "".
        ws_ip = resolve("wsupload.example");
        qn_ip = resolve("upload.qiniu.com");
        qnsrc_ip = resolve("qiniustatic.service.example");
        down_ip = resolve("cdn.example");
    }

    private static String resolve(String host) {
        try {
            // getByName returns one address for the name, and getHostAddress gives its text form;
            // catching Exception turns any lookup failure into "".
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
