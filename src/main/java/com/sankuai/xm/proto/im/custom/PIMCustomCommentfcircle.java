/*
 * Holds one custom message body in public fields: six strings, four longs, an int type and a
 * trailing extra string. marshall stamps the uri and pushes the fields grouped by kind, and
 * unmarshall pops them in the identical sequence. A field added anywhere must take the same
 * position in both methods.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Commentfcircle 消息体, uri 26280046
 */
public class PIMCustomCommentfcircle extends ProtoPacket {
    public String fcThumbUrl;
    public String mentionrule;
    public String username;
    public String content;
    public String atusername;
    public String mentionuid;
    public long fcid;
    public long uid;
    public long atid;
    public long cts;
    /**
     * type is 32-bit on the wire, while fcid, uid, atid and cts are 64-bit; swapping these widths
     * would shift every field after them.
     */
    public int type;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280046);
        pushString16(fcThumbUrl);
        pushString16(mentionrule);
        pushString16(username);
        pushString16(content);
        pushString16(atusername);
        pushString16(mentionuid);
        pushInt64(fcid);
        pushInt64(uid);
        pushInt64(atid);
        pushInt64(cts);
        pushInt(type);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // A width mismatch on any pop, such as reading type with popInt64, would misalign extra
        // and leave the packet holding wrong values.
        super.unmarshall(data);
        fcThumbUrl = popString16();
        mentionrule = popString16();
        username = popString16();
        content = popString16();
        atusername = popString16();
        mentionuid = popString16();
        fcid = popInt64();
        uid = popInt64();
        atid = popInt64();
        cts = popInt64();
        type = popInt();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomCommentfcircle{");
        sb.append("fcThumbUrl=").append(fcThumbUrl);
        sb.append(", mentionrule=").append(mentionrule);
        sb.append(", username=").append(username);
        sb.append(", content=").append(content);
        sb.append(", atusername=").append(atusername);
        sb.append(", mentionuid=").append(mentionuid);
        sb.append(", fcid=").append(fcid);
        sb.append(", uid=").append(uid);
        sb.append(", atid=").append(atid);
        sb.append(", cts=").append(cts);
        sb.append(", type=").append(type);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
