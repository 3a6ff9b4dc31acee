// Stand-in for com.umeng.message.PushAgent (Umeng push, a closed outside service). There is no push
// service to register with: register reports failure and the device has no registration id.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push service not available");
    }

    /** Empty: the device was never registered. */
    public String getRegistrationId() {
        return "";
    }
}
