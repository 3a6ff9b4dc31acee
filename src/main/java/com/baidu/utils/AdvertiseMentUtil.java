package com.baidu.utils;

/**
 * Whether the audio-ad requests go to the sandbox; the SDK runs against the live service.
 */
public class AdvertiseMentUtil {

    public static boolean isSandBoxMode() {
        return false;
    }
}
