/*
 * Converts between dp and pixels with the display density, rounding to the nearest whole pixel.
 */
package com.raltalix.qsapp.camera;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
