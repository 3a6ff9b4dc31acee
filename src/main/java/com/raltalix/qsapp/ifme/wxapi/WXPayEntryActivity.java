/*
 * Receives WeChat payment results and posts an EventBus event telling the app which kind of
 * payment succeeded. The intent is handled both at creation and in onNewIntent, so a reused
 * instance still processes new results.
 */
package com.raltalix.qsapp.ifme.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.events.CommonEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	IWXAPI wxApi;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = HuLuApplication.getWxApi();
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes later getIntent calls return this latest intent instead of the first
		// one.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only an empty or null extData posts the pay update event; any non-empty extData
                // posts the red-packet event.
                if (TextUtils.isEmpty(((PayResp) resp).extData) && !"pay".equals(((PayResp) resp).extData)){
                    EventBus.getDefault().post(new CommonEvent<>("event_pay_by_wx_update",true));
                }else {
                    EventBus.getDefault().post(new CommonEvent<>("key_send_red_by_wx",true));
                }
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                finish();
            } else {
                finish();
            }
        }
	}



}
