package com.baidu.utils;

/**
 * String helpers used across the music SDK.
 */
public class TextUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Trims every entry of a comma-separated list and drops the empty ones: " 1, 2,,3 " gives "1,2,3".
     */
    public static String trimStrs(String strs) {
        StringBuilder sb = new StringBuilder();
        if (strs != null) {
            for (String s : strs.split(",")) {
                if (!isEmpty(s)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(s.trim());
                }
            }
        }
        return sb.toString();
    }
}
