/*
 * Receives WeChat SDK callbacks for share and login-auth requests and turns them into toasts, a
 * server bind call and an app event. On creation it passes its launch intent to the app-wide
 * IWXAPI, which then calls onResp with this activity as the handler. A successful share notifies
 * the static listener, and every share result closes the activity. A successful auth sends the
 * code to the server, and the activity closes only when that call ends.
 */
package com.raltalix.qsapp.ifme.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    public interface onWeiXinResp {
        void uiListerer();
    }
    /**
     * Because this field is static, one listener is shared by every instance and stays set until
     * it is replaced; it is called only after a successful share.
     */
    public static onWeiXinResp mCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = HuLuApplication.getWxApi();
        // Passing this as the handler makes the SDK deliver the response to onReq or onResp below.
        api.handleIntent(getIntent(),this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 257 is handled, and it closes the activity only when the result is
        // RESULT_OK.
        switch (requestCode) {
            case 257:
                if (resultCode == Activity.RESULT_OK){
                    finish();
                }
                break;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every share outcome finishes the activity, including error codes not listed here, which
        // show no toast.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showToast("分享成功");
                    if (mCallback != null){
                        mCallback.uiListerer();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showToast("分享取消");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    ToastUtils.showToast("分享失败");
                    break;
            }
            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // On auth success the code is sent to the server to bind the account, and finish waits
            // for that call. Auth error codes other than ERR_AUTH_DENIED and ERR_USER_CANCEL leave the
            // activity open.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) baseResp).code;
                // The auth code is sent to bindAli along with the fixed string "wxpay", and the
                // callback finishes the activity in both its success and failure paths.
                ServiceManager.redPacketService.bindAli(code, "wxpay").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        if (response.body().isOk()) {
                            // Other screens learn of the new binding through this EventBus event
                            // rather than a direct call.
                            EventBus.getDefault().post(new CommonEvent<>("event_bind_wx_update", true));

                        } else {
                            // A known error number shows its own toast first; the generic failure
                            // toast then follows in every failure case, including unlisted
                            // numbers.
                            switch (response.body().errno) {
                                case 97006:
                                    ToastUtils.showToast("请求异常");
                                    break;
                                case 97011:  //账户与厂商绑定错误，请稍后重试
                                    ToastUtils.showToast("账户绑定出错，请稍后重试");
                                    break;
                                case 97012:
                                    ToastUtils.showToast("已经被其他iF账户绑定");
                                    break;
                                case 97013:  //拉取提现方式出错
                                    ToastUtils.showToast("拉取提现方式出错");
                                    break;
                            }
                            ToastUtils.showToast("绑定失败");
                        }
                        WXEntryActivity.this.finish();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        ToastUtils.showToast("操作错误");
                        WXEntryActivity.this.finish();

                    }
                });

            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.showToast("用户拒绝");
                finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showToast("用户取消");
                finish();
            }
        }

    }
}
