/*
 * Callbacks from ProtoEncryptLink for connection state changes, each received framed packet with
 * its uri, parse errors, keepalive pings and id-keyed timers.
 */
package com.sankuai.xm.protobase;

/**
 * ProtoEncryptLink 的事件回调
 */
public interface IProtoLinkHandler {

    void onConnecting();

    void onConnected();

    void onDisconnected();

    /** 一个完整的包(含包头) */
    void onData(int uri, byte[] data);

    /** 收到无法解析的数据 */
    void onParseError(byte[] buf);

    /** 保活时间到, 需要发送ping */
    void onPing();

    void onTimer(int id);
}
