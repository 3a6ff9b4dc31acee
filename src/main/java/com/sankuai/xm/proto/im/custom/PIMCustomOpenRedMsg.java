/*
 * Serializes an OpenRedMsg body under its fixed uri. marshall writes six length-prefixed strings,
 * three 8-byte longs and one byte in declaration order, and unmarshall reads them back in that
 * same order, so reordering either list shifts every later field. With all strings null the body
 * is 6×2 + 3×8 + 1 = 37 bytes, or 47 with the header.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * OpenRedMsg 消息体, uri 26279968
 */
public class PIMCustomOpenRedMsg extends ProtoPacket {
    public String content;
    public String redpacketSendUserName;
    public String rid;
    public String redpacketOpenUserName;
    public long redpacketOpenId;
    public long redpacketSendId;
    public long gid;
    public byte type;
    public String redpacketOpenHeadurl;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279968);
        pushString16(content);
        pushString16(redpacketSendUserName);
        pushString16(rid);
        pushString16(redpacketOpenUserName);
        pushInt64(redpacketOpenId);
        pushInt64(redpacketSendId);
        pushInt64(gid);
        // type is a single byte on the wire, placed between gid and redpacketOpenHeadurl, and
        // toString prints it as a number.
        pushByte(type);
        pushString16(redpacketOpenHeadurl);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        redpacketSendUserName = popString16();
        rid = popString16();
        redpacketOpenUserName = popString16();
        redpacketOpenId = popInt64();
        redpacketSendId = popInt64();
        gid = popInt64();
        // popByte yields a signed byte, so wire values above 127 come back negative.
        type = popByte();
        redpacketOpenHeadurl = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomOpenRedMsg{");
        sb.append("content=").append(content);
        sb.append(", redpacketSendUserName=").append(redpacketSendUserName);
        sb.append(", rid=").append(rid);
        sb.append(", redpacketOpenUserName=").append(redpacketOpenUserName);
        sb.append(", redpacketOpenId=").append(redpacketOpenId);
        sb.append(", redpacketSendId=").append(redpacketSendId);
        sb.append(", gid=").append(gid);
        sb.append(", type=").append(type);
        sb.append(", redpacketOpenHeadurl=").append(redpacketOpenHeadurl);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
