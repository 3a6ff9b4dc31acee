/*
 * Hands out strings from the native library hulu_bs by numeric id, caching each one in a
 * SparseArray after the first native call. Only ids 100 to 102 and 200 are accepted; any other id
 * returns null.
 */
package com.raltalix.qsapp.business;

import android.text.TextUtils;
import android.util.SparseArray;

public class HuluKeyManager {
    public static final int KEY_API_SALT_1 = 100;
    public static final int KEY_API_SALT_2 = 101;
    public static final int KEY_API_SALT_3 = 102;

    public static final int KEY_IM_PUBLIC_KEY = 200;

    private static SparseArray<String> mHuluKeys;

    static {
        System.loadLibrary("hulu_bs");
        mHuluKeys = new SparseArray<>(4);
    }

    public static String get(int keyId) {
        // Example: 99 and 103 return null, 101 and 200 pass.
        if ((keyId < KEY_API_SALT_1)
                || (keyId > KEY_API_SALT_3 && keyId != KEY_IM_PUBLIC_KEY)) {
            return null;
        }

        String key = mHuluKeys.get(keyId);
        // A missing or empty cache entry triggers the native lookup; an empty native result is
        // stored but requested again on the next call.
        if (TextUtils.isEmpty(key)) {
            key = getKey(keyId);
            mHuluKeys.put(keyId, key);
        }
        return key;
    }

    public static native void setLogSwitch(boolean openLog);

    public static native String getKey(int keyId);

}
