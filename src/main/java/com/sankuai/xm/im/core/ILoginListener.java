/*
 * Callback that ConnectSDK invokes on each registered listener after a successful login.
 */
package com.sankuai.xm.im.core;

/**
 * IM登录成功的通知
 */
public interface ILoginListener {
    void onLoginSucceed(long uid, String cookie, String deviceId);
}
