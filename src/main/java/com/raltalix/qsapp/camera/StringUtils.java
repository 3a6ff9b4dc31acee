package com.raltalix.qsapp.camera;

/**
 * String helpers for values sent with device information.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Never null. */
    public static String makeSafe(String s) {
        return s == null ? "" : s;
    }

    /** Trimmed, never null. */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
