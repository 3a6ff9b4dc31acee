/*
 * Reads the distribution channel name from manifest meta-data and tests it against one channel.
 */
package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.LibApp;

/**
 * The distribution channel, from the manifest meta-data UMENG_CHANNEL.
 */
public class ChannelUtils {
    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    public static String getChannel() {
        return SystemUtils.getMetaData(LibApp.getAppContext(), KEY_CHANNEL);
    }

    public static boolean isXiaoMiChannel() {
        // The comparison ignores case, and a null channel gives false.
        return "xiaomi".equalsIgnoreCase(getChannel());
    }
}
