/*
 * Holds the content and extra strings of the verification-failed notice. marshall pushes content
 * then extra before delegating to super.marshall(), and unmarshall pops them back in the same
 * order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 这个是审核不通过的通知的消息协议
 *
 */
public class PIMCustomSystemVerifyNopass extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        // The field layout matches the verify-pass packet exactly, so this URI is all that tells
        // the two apart.
        setUri(26279995);
        pushString16(content);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemVerifyNopass{");
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
