/*
 * Carries the same fileKey, content and extra strings as the video text packet, but replaces its
 * int index with a 64-bit cts and uses a different URI. marshall and unmarshall handle the four
 * fields in one fixed order: fileKey, cts, content, extra.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomVideoTextEnd extends ProtoPacket {
    public String fileKey;
    public long cts;
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280053);

        pushString16(fileKey);
        // cts fills the second slot as an int64. Reading it with any other width would misread
        // both content and extra.
        pushInt64(cts);
        pushString16(content);
        pushString16(extra);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);

        fileKey = popString16();
        cts = popInt64();
        content = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomVideoTextEnd{");
        sb.append("fileKey=").append(fileKey);
        sb.append(", cts=").append(cts);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
