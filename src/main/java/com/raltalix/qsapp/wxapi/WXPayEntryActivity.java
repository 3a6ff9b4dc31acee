/*
 * Receives payment results from the WeChat SDK, posts a success event over EventBus and closes
 * itself.
 */
package com.raltalix.qsapp.wxapi;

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

    IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = HuLuApplication.getWxApi();
        // The shared IWXAPI parses the intent and calls onResp; onNewIntent repeats this for later
        // results.
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled, and every payment result finishes the activity;
		// other types leave it open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                String orderId = ((PayResp) resp).extData;
                // Empty or null extData posts event_pay_by_wx_update; any non-empty extData,
                // including "pay", posts key_send_red_by_wx instead.
                if (TextUtils.isEmpty(orderId) && !"pay".equals(orderId))
                    EventBus.getDefault().post(new CommonEvent("event_pay_by_wx_update", true));
                else
                    EventBus.getDefault().post(new CommonEvent("key_send_red_by_wx", true));
                finish();
            } else if(resp.errCode == -1){
                finish();
            } else {
                finish();
            }
		}
	}
}
