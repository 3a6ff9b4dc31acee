// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK, a closed billing service). Alipay is not
// installed, so a payment answers cancelled (resultStatus 6001), never paid; only a test's own call to
// setNextResult makes the next pay() answer something else.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED = "resultStatus={6001};memo={Alipay is not installed};result={}";
    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the result string the next pay() answers, once. */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }

    /** Answers a result string of the form "resultStatus={code};memo={text};result={data}". */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = sNextResult != null ? sNextResult : CANCELLED;
            sNextResult = null;
            return result;
        }
    }
}
