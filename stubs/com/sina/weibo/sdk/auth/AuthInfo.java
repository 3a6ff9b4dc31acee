// Stand-in for com.sina.weibo.sdk.auth.AuthInfo (Weibo SDK, a closed sign-in/share service):
// the app's Weibo registration, which no Weibo app is there to read.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
