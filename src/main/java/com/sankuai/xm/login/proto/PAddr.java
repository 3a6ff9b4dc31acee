/*
 * Serializes one LBS login address as an int ip then a short port, popped back in the same order;
 * marshall tags it with uri 0. The first dotted part of the ip sits in the low byte.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LBS返回的一个登录地址; ip 的低字节是第一段
 */
public class PAddr extends ProtoPacket {
    public int ip;
    public short port;

    public PAddr() {
    }

    public PAddr(int ip, short port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public byte[] marshall() {
        setUri(0);
        pushInt(ip);
        pushShort(port);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        ip = popInt();
        port = popShort();
    }
}
