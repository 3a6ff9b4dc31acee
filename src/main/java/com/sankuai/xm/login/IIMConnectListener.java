/*
 * Callbacks through which the login layer reports connection state, login and kick-off results,
 * raw protocol packets and fatal errors to the layer above.
 */
package com.sankuai.xm.login;

/**
 * 登录层事件回调
 */
public interface IIMConnectListener {

    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onLoginRes(int res, long uid, String cookie, String lastDeviceData);

    void onKickoff(long uid, int reason);

    void onLogoff(boolean send);

    /** @return 上层是否处理了该协议 */
    boolean onProto(long stamp, int uri, byte[] buf);

    void onIMError(int errorCode);
}
