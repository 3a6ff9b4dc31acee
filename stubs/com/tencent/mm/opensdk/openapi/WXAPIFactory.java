// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat open SDK, a closed
// sign-in/share/billing service). WeChat is not installed: registerApp and sendReq answer false and
// nothing is sent, so nothing is ever signed in or paid by itself. handleIntent reads a response from
// the intent's extras EXTRA_COMMAND_TYPE (a ConstantsAPI.COMMAND_* type), EXTRA_ERR_CODE (default
// ERR_USER_CANCEL), EXTRA_AUTH_CODE and EXTRA_PAY_EXT_DATA; only an intent that a test builds carries them.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {
    public static final String EXTRA_COMMAND_TYPE = "wx_stand_in_command_type";
    public static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_stand_in_auth_code";
    public static final String EXTRA_PAY_EXT_DATA = "wx_stand_in_pay_ext_data";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    PayResp pay = new PayResp();
                    pay.extData = intent.getStringExtra(EXTRA_PAY_EXT_DATA);
                    resp = pay;
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
