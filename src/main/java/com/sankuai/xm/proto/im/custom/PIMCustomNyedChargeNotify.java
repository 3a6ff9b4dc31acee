/*
 * Holds a body made of a single extra string. marshall stamps the uri and pushes that string, and
 * unmarshall pops it back, so the body carries nothing else.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * NyedChargeNotify 消息体, uri 26280025
 */
public class PIMCustomNyedChargeNotify extends ProtoPacket {
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280025);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomNyedChargeNotify{");
        sb.append("extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
