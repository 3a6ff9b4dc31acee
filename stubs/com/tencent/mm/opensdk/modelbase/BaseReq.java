// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq (WeChat open SDK, a closed sign-in/share/billing service): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** One of the ConstantsAPI.COMMAND_* types. */
    public abstract int getType();
}
