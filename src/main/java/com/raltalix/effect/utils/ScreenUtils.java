/*
 * Reads the full pixel size of the default display, system bars included, through the window
 * service.
 */
package com.raltalix.effect.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size of the device, including the system bars.
 */
public class ScreenUtils {

    public static Point getScreenRealSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window service the returned point stays at (0, 0).
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(point);
        }
        return point;
    }
}
