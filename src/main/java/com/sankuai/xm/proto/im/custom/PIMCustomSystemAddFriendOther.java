package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemAddFriendOther 消息体, uri 26279991
 */
public class PIMCustomSystemAddFriendOther extends ProtoPacket {
    public String content;
    public String extra;
    public String version;

    @Override
    public byte[] marshall() {
        setUri(26279991);
        pushString16(content);
        pushString16(extra);
        pushString16(version);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        version = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemAddFriendOther{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
