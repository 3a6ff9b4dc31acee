/*
 * Serializes a Rewardfcircle body under its fixed uri. Three length-prefixed strings come first,
 * then four 8-byte longs (fcid, uid, money, cts), then a trailing extra string, pushed and popped
 * in the same order. money travels as a signed 64-bit value with no scaling applied here. With all
 * strings null the body is 4×2 + 4×8 = 40 bytes and the packet is 50.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Rewardfcircle 消息体, uri 26280047
 */
public class PIMCustomRewardfcircle extends ProtoPacket {
    public String fcThumbUrl;
    public String username;
    public String content;
    public long fcid;
    public long uid;
    public long money;
    public long cts;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280047);
        pushString16(fcThumbUrl);
        pushString16(username);
        pushString16(content);
        pushInt64(fcid);
        pushInt64(uid);
        // money sits between uid and cts, and both methods must keep that slot.
        pushInt64(money);
        pushInt64(cts);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fcThumbUrl = popString16();
        username = popString16();
        content = popString16();
        fcid = popInt64();
        uid = popInt64();
        money = popInt64();
        cts = popInt64();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRewardfcircle{");
        sb.append("fcThumbUrl=").append(fcThumbUrl);
        sb.append(", username=").append(username);
        sb.append(", content=").append(content);
        sb.append(", fcid=").append(fcid);
        sb.append(", uid=").append(uid);
        sb.append(", money=").append(money);
        sb.append(", cts=").append(cts);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
