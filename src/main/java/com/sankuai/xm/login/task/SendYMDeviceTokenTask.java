/*
 * Posts a push device token to the IM HTTP service, or asks for it to be cleared, as a url-encoded
 * form. Callers set the clear flag and an optional listener before the task runs. executeTask
 * reads the base url from LoginConst, sends uid, appid, channel, cookie, deviceToken and clear to
 * <base>/push/devicetoken, and calls the listener's success only on HTTP 200. Any other status or
 * exception is just logged.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginConst;
import com.sankuai.xm.protobase.ProtoLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向IM的HTTP服务上报(或清除)友盟推送的deviceToken.
 * 服务地址取 LoginConst 的 "im_http_url" 设置.
 */
public class SendYMDeviceTokenTask extends BaseTask {

    public interface YMDeviceTokenSendListener {
        void success();
    }

    private final String mUid;
    private final int mAppId;
    private final String mChannel;
    private final String mCookie;
    private final String mDeviceToken;
    /**
     * Sent as clear=1 when true, clear=0 otherwise.
     */
    private boolean mIsClear = false;
    private YMDeviceTokenSendListener mListener;

    public SendYMDeviceTokenTask(String uid, int appId, String channel, String cookie, String deviceToken) {
        super("SendYMDeviceTokenTask");
        mUid = uid;
        mAppId = appId;
        mChannel = channel;
        mCookie = cookie;
        mDeviceToken = deviceToken;
    }

    public void setIsClearDeviceToken(boolean clear) {
        mIsClear = clear;
    }

    public void setYMDeviceTokenSendListener(YMDeviceTokenSendListener listener) {
        mListener = listener;
    }

    @Override
    protected void executeTask() {
        String base = LoginConst.getStringValue("im_http_url", null);
        // Without a configured base url nothing is sent and the listener is never called.
        if (base == null) {
            ProtoLog.error("SendYMDeviceTokenTask, im http url not set");
            return;
        }
        HttpURLConnection conn = null;
        try {
            // Each string is url-encoded, so a cookie holding '&' or '=' can't split the form;
            // appid is a plain int.
            String body = "uid=" + enc(mUid) + "&appid=" + mAppId
                    + "&channel=" + enc(mChannel) + "&cookie=" + enc(mCookie)
                    + "&deviceToken=" + enc(mDeviceToken) + "&clear=" + (mIsClear ? 1 : 0);
            conn = (HttpURLConnection) new URL(base + "/push/devicetoken").openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            ProtoLog.log("SendYMDeviceTokenTask, clear=" + mIsClear + ", code=" + code);
            // Only 200 counts: any other code, e.g. 204, leaves success uncalled.
            if (code == 200 && mListener != null) mListener.success();
        } catch (Exception e) {
            ProtoLog.error("SendYMDeviceTokenTask, ex=" + e);
        } finally {
            // disconnect runs after failures too, releasing the connection.
            if (conn != null) conn.disconnect();
        }
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        // null becomes an empty value, e.g. a null channel sends "channel=".
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
