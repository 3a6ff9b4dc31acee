/*
 * Serializes a message that refers to an item by the 64-bit fcid, together with its thumbnail URL,
 * a 64-bit cts value, and content, subContent and extra strings. marshall pushes these six fields
 * and unmarshall pops them in the same order. The two int64 values sit between the strings, so the
 * sequence cannot be rearranged on one side only.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomVideoNamedWonderful extends ProtoPacket {
    public long fcid;
    public String fcThumbUrl;
    public long cts;
    public String content;
    public String subContent;
    public String extra;


    @Override
    public byte[] marshall() {
        setUri(26280055);

        pushInt64(fcid);
        pushString16(fcThumbUrl);
        pushInt64(cts);
        pushString16(content);
        pushString16(subContent);
        pushString16(extra);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fcid = popInt64();
        fcThumbUrl = popString16();
        cts = popInt64();
        content = popString16();
        subContent = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomVideoNamedWonderful{");

        sb.append("fcid=").append(fcid);
        // String fields are wrapped in single quotes in the output, while the numeric fcid and cts
        // are printed bare.
        sb.append(", fcThumbUrl='").append(fcThumbUrl).append('\'');
        sb.append(", cts=").append(cts);
        sb.append(", content='").append(content).append('\'');
        sb.append(", subContent='").append(subContent).append('\'');
        sb.append(", extra='").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
