package com.raltalix.qsapp.log;

import android.content.Context;

import com.raltalix.qsapp.log.model.SenderPolicyModel;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * How the log module sends: a policy per network type, and the parameters every event carries.
 */
public class LogConfiguration {
    private final SenderPolicyModel mWifiSendPolicy;
    private final SenderPolicyModel mMobileSendPolicy;

    public LogConfiguration(SenderPolicyModel wifiSendPolicy, SenderPolicyModel mobileSendPolicy) {
        mWifiSendPolicy = wifiSendPolicy;
        mMobileSendPolicy = mobileSendPolicy;
    }

    public SenderPolicyModel getWifiSendPolicy() {
        return mWifiSendPolicy;
    }

    public SenderPolicyModel getMobileSendPolicy() {
        return mMobileSendPolicy;
    }

    /** The parameters that may change between events: app version, device and network. */
    public Map<String, String> buildVolatileCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app_ver", SystemUtils.getVersionName(context));
        params.put("device_id", SystemUtils.getDeviceId());
        params.put("brand", SystemUtils.getBrand());
        params.put("model", SystemUtils.getNonNullModel());
        params.put("net", SystemUtils.getCurrentNetType(context));
        return params;
    }
}
