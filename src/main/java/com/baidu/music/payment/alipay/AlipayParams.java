/*
 * Holds fixed string constants for code in this package to share: mostly lowercase key names such
 * as imei, partner, sign_type and sign, plus an uppercase URL key, an ampersand separator and the
 * AlixPay name; the class is final and package-private.
 */
package com.baidu.music.payment.alipay;

final class AlipayParams {

    public static final String imeiParam = "imei";

    public static final String imsiParam = "imsi";

    public static final String keyParam = "key";

    public static final String userAgentParam = "user_agent";

    public static final String versionParam = "version";

    public static final String deviceParam = "device";

    public static final String sidParam = "sid";

    public static final String partnerParam = "partner";

    public static final String charsetParam = "charset";

    public static final String signTypeParam = "sign_type";

    public static final String signParam = "sign";

    public static final String urlParam = "URL";

    /**
     * A single ampersand, the usual separator between key=value pairs in a query-style string.
     */
    public static final String paramSeparator = "&";

    public static final String alixPayName = "AlixPay";

    public static final String actionParam = "action";

    public static final String updateParam = "update";

    public static final String dataParam = "data";

    public static final String platformParam = "platform";

}
