/*
 * Lazily created singleton wrapping one SharedPreferences file per uid and appid. init must run
 * before any read or edit, which otherwise throw IllegalStateException. Calling init again
 * switches to another file. After releaseInstance the next getInstance returns a new object that
 * is not yet initialized.
 */
package com.sankuai.xm.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 每个用户(uid + appid)一份的IM本地配置
 */
public class IMSharedPreference {

    private static IMSharedPreference sInstance;
    private SharedPreferences mSp;

    public static synchronized IMSharedPreference getInstance() {
        if (sInstance == null) sInstance = new IMSharedPreference();
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        sInstance = null;
    }

    /**
     * Applies the editor asynchronously; a null editor is ignored.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) editor.apply();
    }

    public synchronized void init(Context context, long uid, short appid) {
        mSp = context.getSharedPreferences("xm_im_" + uid + "_" + appid, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        if (mSp == null) throw new IllegalStateException("IMSharedPreference not initialized");
        return mSp;
    }

    public SharedPreferences.Editor edit() {
        return sp().edit();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }
}
