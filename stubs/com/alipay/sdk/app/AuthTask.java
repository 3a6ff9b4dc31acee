// Stand-in for com.alipay.sdk.app.AuthTask (Alipay SDK, a closed sign-in service). Alipay is not
// installed, so sign-in answers cancelled (resultStatus 6001); only a test's own call to setNextResult
// makes the next authV2() answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> sNextResult;

    public AuthTask(Activity activity) {
    }

    /** For tests: the result map the next authV2() answers, once. */
    public static synchronized void setNextResult(Map<String, String> result) {
        sNextResult = result;
    }

    /** Answers a map with the keys "resultStatus", "memo" and "result". */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        synchronized (AuthTask.class) {
            Map<String, String> result = sNextResult;
            sNextResult = null;
            if (result == null) {
                result = new HashMap<>();
                result.put("resultStatus", "6001");
                result.put("memo", "Alipay is not installed");
                result.put("result", "");
            }
            return result;
        }
    }
}
