/*
 * Encodes a packet carrying an fcid with its thumbnail URL, a uid and username, content text, a
 * one-byte type, a cts value and an extra string. marshall pushes these eight fields in that
 * order, mixing int64, string and byte widths. unmarshall pops them in the same order after
 * handing the bytes to the base class.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomfcircleAt extends ProtoPacket {
    public long fcid;
    public String fcThumbUrl;
    public long uid;
    public String username;
    public String content;
    public byte type;
    public long cts;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280048);

        pushInt64(fcid);
        pushString16(fcThumbUrl);
        pushInt64(uid);
        pushString16(username);
        pushString16(content);
        // type is a single signed byte (-128 to 127) placed between content and cts. Its pop must
        // stay at this position for cts and extra to line up.
        pushByte(type);
        pushInt64(cts);
        pushString16(extra);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fcid = popInt64();
        fcThumbUrl = popString16();
        uid = popInt64();
        username = popString16();
        content = popString16();
        type = popByte();
        cts = popInt64();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomfcircleAt{");
        sb.append("fcid=").append(fcid);
        sb.append(", fcThumbUrl=").append(fcThumbUrl);
        sb.append(", uid=").append(uid);
        sb.append(", username=").append(username);
        sb.append(", content=").append(content);
        sb.append(", type=").append(type);
        sb.append(", cts=").append(cts);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
