/*
 * Wraps one SharedPreferences file, xm_login_sdk, opened in private mode by the first init call;
 * later init calls are ignored. Every read and edit goes through sp(), which throws
 * IllegalStateException until init has run, so LoginSDK's constructor must call init before CurEnv
 * or DnsTestTask read or write the file.
 */
package com.sankuai.xm.login.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录层的本地配置(设备id, 登录地址, 时间差)
 */
public class LoginSharedPreference {

    private static final LoginSharedPreference sInstance = new LoginSharedPreference();
    private SharedPreferences mSp;

    public static LoginSharedPreference getInstance() {
        return sInstance;
    }

    public static void apply(SharedPreferences.Editor editor) {
        // apply writes asynchronously; a null editor is ignored.
        if (editor != null) editor.apply();
    }

    public synchronized void init(Context context) {
        if (mSp == null) mSp = context.getSharedPreferences("xm_login_sdk", Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        if (mSp == null) throw new IllegalStateException("LoginSharedPreference not initialized");
        return mSp;
    }

    public SharedPreferences.Editor edit() {
        return sp().edit();
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }
}
