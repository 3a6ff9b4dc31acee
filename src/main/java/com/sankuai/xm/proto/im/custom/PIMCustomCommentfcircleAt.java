/*
 * Holds one custom message body of three strings, three longs, an int type and an extra string in
 * public fields. marshall stamps the uri and pushes the fields in declaration order, and
 * unmarshall pops them back in that order. The layout is shorter than PIMCustomCommentfcircle's,
 * with no mention or at fields, so the two bodies cannot be read with each other's code.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * CommentfcircleAt 消息体, uri 26280049
 */
public class PIMCustomCommentfcircleAt extends ProtoPacket {
    public String fcThumbUrl;
    public String username;
    public String content;
    public long fcid;
    public long uid;
    public long cts;
    public int type;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280049);
        pushString16(fcThumbUrl);
        pushString16(username);
        pushString16(content);
        pushInt64(fcid);
        pushInt64(uid);
        pushInt64(cts);
        // type is the only 32-bit field in this body.
        pushInt(type);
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
        cts = popInt64();
        type = popInt();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomCommentfcircleAt{");
        sb.append("fcThumbUrl=").append(fcThumbUrl);
        sb.append(", username=").append(username);
        sb.append(", content=").append(content);
        sb.append(", fcid=").append(fcid);
        sb.append(", uid=").append(uid);
        sb.append(", cts=").append(cts);
        sb.append(", type=").append(type);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
