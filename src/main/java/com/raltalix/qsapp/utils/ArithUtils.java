package com.raltalix.qsapp.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Exact decimal arithmetic for money.
 */
public class ArithUtils {

    /** Rounds half up to the given number of decimal places. */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Two decimal places, e.g. "5.20". */
    public static String format(double v) {
        return new DecimalFormat("0.00").format(round(v, 2));
    }
}
