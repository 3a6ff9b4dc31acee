/*
 * Serializes a RchatGiveGift body under its fixed uri. content, extra and giftId go as
 * length-prefixed strings, then count as a 4-byte int, pushed and popped in the same order. With
 * all strings null the body is 10 bytes and the packet is 20.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RchatGiveGift 消息体, uri 26280045
 */
public class PIMCustomRchatGiveGift extends ProtoPacket {
    public String content;
    public String extra;
    public String giftId;
    public int count;

    @Override
    public byte[] marshall() {
        setUri(26280045);
        pushString16(content);
        pushString16(extra);
        pushString16(giftId);
        // count is last on the wire, after extra.
        pushInt(count);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        giftId = popString16();
        count = popInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRchatGiveGift{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", giftId=").append(giftId);
        sb.append(", count=").append(count);
        sb.append('}');
        return sb.toString();
    }
}
