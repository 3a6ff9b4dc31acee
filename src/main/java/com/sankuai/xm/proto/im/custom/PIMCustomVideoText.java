/*
 * Carries a fileKey string, an int index, and content and extra strings under its own URI.
 * marshall pushes them in the order fileKey, index, content, extra, and unmarshall pops them in
 * that same order after the base class has the bytes.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomVideoText extends ProtoPacket {
    public String fileKey;
    public int index;
    public String content;
    public String extra;
    @Override
    public byte[] marshall() {
        setUri(26280050);

        pushString16(fileKey);
        // index is pushed with pushInt, not pushInt64 as cts is in the text-end packet. unmarshall
        // must read it with popInt at this same slot.
        pushInt(index);
        pushString16(content);
        pushString16(extra);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);

        fileKey = popString16();
        index = popInt();
        content = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomVideoText{");
        sb.append("fileKey=").append(fileKey);
        sb.append(", index=").append(index);
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
