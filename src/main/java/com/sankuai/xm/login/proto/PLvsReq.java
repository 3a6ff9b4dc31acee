/*
 * LBS request: the app id as a short then the network type as an int, read back in the same order.
 * DnsTestTask fills both before marshalling.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 向LBS请求登录地址, uri 131073; 回复 131074 为 PAddr 数组
 */
public class PLvsReq extends ProtoPacket {
    public short appId;
    public int netType;

    @Override
    public byte[] marshall() {
        setUri(131073);
        pushShort(appId);
        pushInt(netType);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        appId = popShort();
        netType = popInt();
    }
}
