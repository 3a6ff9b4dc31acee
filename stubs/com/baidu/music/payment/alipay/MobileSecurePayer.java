// Stand-in for the Alipay mobile secure-pay service wrapper (outside billing service, not
// published). No payment is ever made: every order is answered unpaid, with Alipay's
// "order payment failed" status 4000.
package com.baidu.music.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobileSecurePayer {

    public interface PayCallback {
        void onFinish(String result);
    }

    /**
     * Answers the order on the main thread in Alipay's result form.
     */
    public boolean pay(String orderInfo, final PayCallback callback, Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish("resultStatus={4000};memo={unpaid};result={}");
            }
        });
        return true;
    }
}
