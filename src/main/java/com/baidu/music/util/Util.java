/*
 * Treats a null string and a zero-length string as empty.
 */
package com.baidu.music.util;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
