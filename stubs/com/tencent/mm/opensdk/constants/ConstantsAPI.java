// Stand-in for com.tencent.mm.opensdk.constants.ConstantsAPI (WeChat open SDK, a closed sign-in/share/billing service):
// the request and response types the app tells apart.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
