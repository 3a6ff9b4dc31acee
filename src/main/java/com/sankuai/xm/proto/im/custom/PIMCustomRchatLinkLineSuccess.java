/*
 * Serializes a RchatLinkLineSuccess body under its fixed uri as four length-prefixed UTF-8
 * strings: content, peerUid, extra and sessionId, written and read in that order. peerUid is a
 * string here, not a number. With all four null, each takes only its 2-byte zero length, so the
 * body is 8 bytes and the packet is 18.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RchatLinkLineSuccess 消息体, uri 26280043
 */
public class PIMCustomRchatLinkLineSuccess extends ProtoPacket {
    public String content;
    public String peerUid;
    public String extra;
    public String sessionId;

    @Override
    public byte[] marshall() {
        setUri(26280043);
        pushString16(content);
        pushString16(peerUid);
        pushString16(extra);
        pushString16(sessionId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        peerUid = popString16();
        extra = popString16();
        sessionId = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRchatLinkLineSuccess{");
        sb.append("content=").append(content);
        sb.append(", peerUid=").append(peerUid);
        sb.append(", extra=").append(extra);
        sb.append(", sessionId=").append(sessionId);
        sb.append('}');
        return sb.toString();
    }
}
