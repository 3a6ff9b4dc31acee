/*
 * Reports display metrics for layout code: density and usable width and height from the resources'
 * display metrics, and the full physical size from the window manager's default display.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        // These resource metrics can leave out areas the system reserves, such as a navigation
        // bar, so they may be smaller than getScreenRealSize.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full display size, system bars included. */
    public static Point getScreenRealSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static Point getScreenRealWH(Context context) {
        return getScreenRealSize(context);
    }
}
