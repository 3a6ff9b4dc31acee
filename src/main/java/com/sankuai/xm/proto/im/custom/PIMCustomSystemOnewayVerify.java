/*
 * Serializes a SystemOnewayVerify body under its fixed uri. content and extra go as
 * length-prefixed strings, then hasRedPacket as a full 4-byte int rather than a one-byte bool, in
 * the same order both ways. With both strings null the body is 8 bytes and the packet is 18.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemOnewayVerify 消息体, uri 26279993
 */
public class PIMCustomSystemOnewayVerify extends ProtoPacket {
    public String content;
    public String extra;
    public int hasRedPacket;

    @Override
    public byte[] marshall() {
        setUri(26279993);
        pushString16(content);
        pushString16(extra);
        pushInt(hasRedPacket);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        hasRedPacket = popInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemOnewayVerify{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", hasRedPacket=").append(hasRedPacket);
        sb.append('}');
        return sb.toString();
    }
}
