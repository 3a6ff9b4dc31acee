package com.baidu.music.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppPkgUtils {

    /**
     * The version code of the hosting app, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
