/*
 * Serializes a body of two length-prefixed strings, content then extra, under a uri fixed per
 * instance. The protected constructor lets a subclass send the same layout under another uri, and
 * toString prints the runtime class name. With both strings null the body is 4 bytes and the
 * packet is 14.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemNormal 消息体, uri 26279992; the classes that extend it share its fields under their own uri
 */
public class PIMCustomSystemNormal extends ProtoPacket {
    public String content;
    public String extra;

    private final int bodyUri;

    public PIMCustomSystemNormal() {
        this(26279992);
    }

    protected PIMCustomSystemNormal(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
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
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
