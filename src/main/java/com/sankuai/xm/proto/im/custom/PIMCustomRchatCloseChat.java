package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RchatCloseChat 消息体, uri 26280044
 */
public class PIMCustomRchatCloseChat extends ProtoPacket {
    public String content;
    public String peerUid;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280044);
        pushString16(content);
        pushString16(peerUid);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        peerUid = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRchatCloseChat{");
        sb.append("content=").append(content);
        sb.append(", peerUid=").append(peerUid);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
