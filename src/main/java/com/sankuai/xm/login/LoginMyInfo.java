/*
 * Singleton holding the logged-in user's app id, uid, cookie, passport, push token, nickname, app
 * version and device identity. Most accessors are plain unsynchronized field reads and writes.
 * Only getDevice is synchronized, because it lazily loads or creates the device id and saves it to
 * shared preferences.
 */
package com.sankuai.xm.login;

import android.text.TextUtils;

import com.sankuai.xm.login.util.LoginSharedPreference;

import java.util.UUID;

/**
 * 当前登录用户的信息
 */
public class LoginMyInfo {

    private static final LoginMyInfo sInstance = new LoginMyInfo();

    /**
     * Values before login: app id 1, uid 0 and empty strings. mDevice starts null so that the
     * first getDevice call loads it.
     */
    private short mAppId = 1;
    private long mUid = 0;
    private String mCookie = "";
    private String mPassport = "";
    private String mToken = "";
    private String mNick = "";
    private String mAppVersion = "";
    private String mDevice = null;
    private String mLastDeviceData = "";

    public static LoginMyInfo getInstance() {
        return sInstance;
    }

    public short getAppId() {
        return mAppId;
    }

    public void setAppId(short appId) {
        mAppId = appId;
    }

    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public void setPassport(String passport) {
        mPassport = passport;
    }

    /** 推送token */
    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String nick) {
        mNick = nick;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    /** 设备id, 首次生成后保存在本地 */
    public synchronized String getDevice() {
        // Lookup order: the cached value, then the stored "device_id", then a new random UUID that
        // is saved. The id therefore stays the same across restarts unless the preference is
        // cleared.
        if (TextUtils.isEmpty(mDevice)) {
            mDevice = LoginSharedPreference.getInstance().getString("device_id", "");
            if (TextUtils.isEmpty(mDevice)) {
                mDevice = UUID.randomUUID().toString();
                LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit().putString("device_id", mDevice));
            }
        }
        return mDevice;
    }

    /** 本机的设备信息, 登录时上报 */
    public String getCurrentDeviceData() {
        // Builds manufacturer, a space, model, a slash and the OS release, such as "Maker
        // Model/10".
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + "/" + android.os.Build.VERSION.RELEASE;
    }

    public void setLastDeviceData(String lastDeviceData) {
        mLastDeviceData = lastDeviceData;
    }
}
