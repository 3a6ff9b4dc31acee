package com.baidu.music.util;

/**
 * Standard Base64 (RFC 2045 alphabet, padded, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
