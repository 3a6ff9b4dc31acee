/*
 * Receives one raw packet together with the uid it belongs to and its uri.
 */
package com.sankuai.xm.im;

/**
 * 接收登录层分发上来的协议
 */
public interface IProto {
    void onProto(long uid, int uri, byte[] data);
}
