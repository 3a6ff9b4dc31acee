// Stand-in for com.sina.weibo.sdk.WbSdk (Weibo SDK, a closed sign-in/share service): there is no
// Weibo app to register with.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
    }
}
