/*
 * Holds one lazily created instance. releaseInstance drops it, so the next getInstance builds a
 * new one. Both methods lock on the class.
 */
package com.raltalix.qsapp.chat.uinfo;

/**
 * 用户信息模块的本地配置, 每个用户一份; 切换用户时释放
 */
public class USharedPreference {

    private static USharedPreference sInstance;

    public static synchronized USharedPreference getInstance() {
        if (sInstance == null) sInstance = new USharedPreference();
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }
}
