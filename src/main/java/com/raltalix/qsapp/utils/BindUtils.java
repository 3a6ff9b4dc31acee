package com.raltalix.qsapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the apps the account can be bound to and paid with.
 */
public class BindUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isInstallWx(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
