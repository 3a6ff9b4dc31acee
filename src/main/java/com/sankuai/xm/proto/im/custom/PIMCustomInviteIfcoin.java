package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * InviteIfcoin 消息体, uri 26280056
 */
public class PIMCustomInviteIfcoin extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280056);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomInviteIfcoin{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
