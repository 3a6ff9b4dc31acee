/*
 * Holds the content and extra strings of the verification-passed notice. marshall pushes content
 * then extra before delegating to super.marshall(), and unmarshall pops them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 审核通过的通知的消息协议
 *
 */
public class PIMCustomSystemVerifyPass extends ProtoPacket {
    public String content;
    public String extra;

    @Override
    public byte[] marshall() {
        // The layout is the same as the verify-nopass packet, so only this URI distinguishes the
        // two.
        setUri(26279994);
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
        StringBuilder sb = new StringBuilder("PIMCustomSystemVerifyPass{");
        sb.append(", content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
