/*
 * Process-wide map of string settings backed by a ConcurrentHashMap. A null key is ignored on
 * write and gives the default on read, and a null value removes the key.
 */
package com.sankuai.xm.login;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录层运行时的配置值
 */
public class LoginConst {

    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<>();

    public static void putStringValue(String key, String value) {
        if (key == null) return;
        if (value == null) sValues.remove(key);
        else sValues.put(key, value);
    }

    public static String getStringValue(String key, String def) {
        String v = key == null ? null : sValues.get(key);
        return v == null ? def : v;
    }
}
