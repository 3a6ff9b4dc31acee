/*
 * Sets up the login layer and exposes the app-facing calls for connecting to the IM server. The
 * constructor fills LoginMyInfo with the app id and version, initializes LoginSharedPreference and
 * LogReport with the context, selects the environment type, and only then builds the LoginMgr that
 * most other methods delegate to. login stores uid and cookie and turns on ConnectHelper's
 * auto-connect before starting a connection, while logoff turns auto-connect off before logging
 * off. Connection state is read from the static LoginStatus.
 */
package com.sankuai.xm.login;

import android.content.Context;

import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.env.PackageEnvFactory;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.login.util.LoginSharedPreference;

/**
 * 登录层入口: 建立并维持到IM服务器的登录连接
 */
public class LoginSDK {

    private final Context mContext;
    private final LoginMgr mLoginMgr;

    public LoginSDK(Context context, short appId, EnvType envType) {
        // Keeps the application context when there is one, so the stored context outlives any
        // Activity passed in; otherwise the given context is used as is.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LoginMyInfo.getInstance().setAppId(appId);
        try {
            LoginMyInfo.getInstance().setAppVersion(mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            // Any failure reading the package info leaves the version as an empty string instead
            // of aborting construction.
            LoginMyInfo.getInstance().setAppVersion("");
        }
        LoginSharedPreference.getInstance().init(mContext);
        LogReport.getInstance().init(mContext);
        PackageEnvFactory.setEnvType(envType);
        // Runs after the singletons above are initialized; LoginMgr receives this SDK, the network
        // status at construction time and the env type.
        mLoginMgr = new LoginMgr(this, NetMonitor.getCurrentNetworkStatus(mContext), envType);
    }

    public Context getContext() {
        return mContext;
    }

    public void register(IIMConnectListener listener) {
        mLoginMgr.register(listener);
    }

    /**
     * 以 uid + cookie 登录; 与当前登录相同且已登录时不做任何事
     */
    public void login(long uid, String cookie) {
        // Returns early when forceLogin reports no forced login and the status is already in 1–4
        // (connecting through logged in), so repeating a login while connected changes nothing.
        boolean force = mLoginMgr.forceLogin(uid, cookie);
        if (!force && (LoginStatus.logicEqualsCurSts(4) || LoginStatus.isConnectedOrConnecting())) return;
        LoginMyInfo.getInstance().setUid(uid);
        LoginMyInfo.getInstance().setCookie(cookie);
        ConnectHelper.getInstance().setAutoConnect(true);
        // From status 0 the login goes through ConnectHelper's reconnect path; from any other
        // state, e.g. 6 after a kick or any state when forced, LoginMgr.login is called directly.
        if (LoginStatus.logicEqualsCurSts(0)) {
            ConnectHelper.getInstance().fireReconnect(true);
        } else {
            mLoginMgr.login();
        }
    }

    public boolean logoff() {
        // Auto-connect is cleared first, the reverse of login; the result comes from
        // LoginMgr.logoff.
        ConnectHelper.getInstance().setAutoConnect(false);
        return mLoginMgr.logoff();
    }

    public void send(byte[] buf) {
        mLoginMgr.send(buf);
    }

    public long getServerStamp(long localStamp) {
        return mLoginMgr.getServerStamp(localStamp);
    }

    public EnvType getTestMode() {
        return mLoginMgr.getTestMode();
    }

    public int getNetType() {
        return mLoginMgr.getNetType();
    }

    public void notifyNetChange() {
        mLoginMgr.notifyNetChange();
    }

    public void notifyAppForeground() {
        mLoginMgr.notifyAppForeground();
    }
}
