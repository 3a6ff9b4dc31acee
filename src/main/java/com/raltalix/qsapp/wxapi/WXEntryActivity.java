/*
 * Receives results that the WeChat SDK sends back for share and login requests, and acts on them.
 * Each incoming intent, whether at creation or through onNewIntent, is handed to the shared
 * IWXAPI, which calls onResp. Share results show a toast, notify the static mCallback on success,
 * and close the activity. Login results send the returned auth code to the server through a
 * Retrofit call, post an EventBus event on success, and close once the call completes.
 */
package com.raltalix.qsapp.wxapi;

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

/**
 * 微信分享、登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Static, so it outlives any single activity instance; it is called only after a successful
     * share.
     */
    public static onWeiXinResp mCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = HuLuApplication.getWxApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 257 closes this activity only when it came back as
            // RESULT_OK.
            case 257:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new result, then dispatches
        // it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types, and login results with other error codes, leave the activity
        // open.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //分享回调
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showToast("分享成功");
                    if (mCallback != null)
                        mCallback.uiListerer();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showToast("分享取消");
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    ToastUtils.showToast("分享失败");
                    break;
            }
            finish();
        } else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //登录回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) baseResp).code;
                // The auth code is sent to bindAli with the "wxpay" argument; the activity stays
                // open until the callback finishes it, on success or failure.
                ServiceManager.redPacketService.bindAli(code, "wxpay").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        if (response.body().isOk()) {
                            // Other screens learn of the new binding through this event on the
                            // default EventBus.
                            CommonEvent wxBindUpdate = new CommonEvent("event_bind_wx_update", true);
                            EventBus.getDefault().post(wxBindUpdate);
                        } else {
                            // Four errno values each show a specific toast first; the generic
                            // failure toast is then shown for every error.
                            int errno = response.body().errno;
                            if (errno == 97006) {
                                ToastUtils.showToast("请求异常");
                            } else if (errno == 97011) {
                                ToastUtils.showToast("账户绑定出错，请稍后重试");
                            } else if (errno == 97012) {
                                ToastUtils.showToast("已经被其他iF账户绑定");
                            } else if (errno == 97013) {
                                ToastUtils.showToast("拉取提现方式出错");
                            }
                            ToastUtils.showToast("绑定失败");
                        }
                        finish();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        ToastUtils.showToast("操作错误");
                        finish();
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

    public interface onWeiXinResp {
        public void uiListerer();
    }
}
