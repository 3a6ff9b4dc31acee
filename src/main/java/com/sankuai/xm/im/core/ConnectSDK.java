/*
 * Bridges the IM modules and LoginSDK through one enum instance. init creates a single LoginSDK
 * and registers this object as its connection listener. After that, login, logoff and sendMsg
 * forward to it, and the getters read from it or from LoginMyInfo. Login results come back through
 * onLoginRes to every ILoginListener registered by tag. Incoming protocol packets come back
 * through onProto to ProtoParserSDK.
 */
package com.sankuai.xm.im.core;

import android.content.Context;

import com.sankuai.xm.login.IIMConnectListener;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.LoginSDK;
import com.sankuai.xm.login.env.EnvType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM各模块与登录层之间的连接: 登录/发送, 登录成功通知, 协议分发.
 */
public enum ConnectSDK implements IIMConnectListener {
    INSTANCE;

    /**
     * Set once by init and never reset in this class; null until init runs, which is why most
     * methods below check it.
     */
    private LoginSDK mLoginSDK;
    /**
     * Keyed by tag, so a module registering again under the same tag replaces its earlier
     * listener; the concurrent map lets onLoginRes iterate while modules register.
     */
    private final Map<String, ILoginListener> mLoginListeners = new ConcurrentHashMap<>();

    public synchronized void init(Context context, short appid, EnvType envType) {
        // Repeat calls return at once, so the first call's context, appid and environment stay in
        // effect.
        if (mLoginSDK != null) return;
        mLoginSDK = new LoginSDK(context, appid, envType);
        mLoginSDK.register(this);
    }

    public LoginSDK getLoginSDK() {
        return mLoginSDK;
    }

    public void register(String tag, ILoginListener listener) {
        mLoginListeners.put(tag, listener);
    }

    public void login(long uid, String cookie) {
        // Requires init to have run; unlike the other forwarding methods, this one has no null
        // check on mLoginSDK.
        mLoginSDK.login(uid, cookie);
    }

    public boolean logoff() {
        // Returns false without doing anything when init has not run.
        return mLoginSDK != null && mLoginSDK.logoff();
    }

    public void sendMsg(byte[] buf) {
        if (mLoginSDK != null) mLoginSDK.send(buf);
    }

    public short getAppid() {
        return LoginMyInfo.getInstance().getAppId();
    }

    public String getCookie() {
        return LoginMyInfo.getInstance().getCookie();
    }

    public Context getContext() {
        return mLoginSDK == null ? null : mLoginSDK.getContext();
    }

    public int getNetType() {
        // Returns 0 before init.
        return mLoginSDK == null ? 0 : mLoginSDK.getNetType();
    }

    public EnvType getTestMode() {
        // Returns ENV_RELEASE before init.
        return mLoginSDK == null ? EnvType.ENV_RELEASE : mLoginSDK.getTestMode();
    }

    /** 本地时间换算为服务器时间 */
    public long adjustByServerStamp(long stamp) {
        // Before init, the local stamp comes back unchanged.
        return mLoginSDK == null ? stamp : mLoginSDK.getServerStamp(stamp);
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onLoginRes(int res, long uid, String cookie, String lastDeviceData) {
        // Only result 0 reaches listeners; other results stop here. The device id comes from
        // LoginMyInfo, not from lastDeviceData.
        if (res == 0) {
            String device = LoginMyInfo.getInstance().getDevice();
            for (ILoginListener l : mLoginListeners.values()) l.onLoginSucceed(uid, cookie, device);
        }
    }

    @Override
    public void onKickoff(long uid, int reason) {
    }

    @Override
    public void onLogoff(boolean send) {
    }

    @Override
    public boolean onProto(long stamp, int uri, byte[] buf) {
        // Dispatches with the uid LoginMyInfo holds now and reports whether any registered module
        // accepted the uri.
        return ProtoParserSDK.INSTANCE.onProto(LoginMyInfo.getInstance().getUid(), uri, buf);
    }

    @Override
    public void onIMError(int errorCode) {
    }
}
