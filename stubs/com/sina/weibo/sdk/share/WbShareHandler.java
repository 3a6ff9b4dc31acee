// Stand-in for com.sina.weibo.sdk.share.WbShareHandler (Weibo SDK, a closed share service). No Weibo
// app is installed, so registerApp reports false. doResultIntent reads the result a share would come
// back with, the int extra "_weibo_resp_errcode" (0 success, 1 cancelled, anything else failed), and
// does nothing for an intent without it.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

public class WbShareHandler {
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, -1)) {
            case 0:
                callback.onWbShareSuccess();
                break;
            case 1:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
