// Stand-in for the Alipay mobile secure-pay service wrapper (outside billing service, not
// published). It only checks whether the Alipay app is installed.
package com.baidu.music.payment.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private final Context mContext;

    public MobileSecurePayHelper(Context context) {
        mContext = context;
    }

    /**
     * True when the Alipay app, which provides the secure-pay service, is installed.
     */
    public boolean detectMobile_sp() {
        try {
            mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
