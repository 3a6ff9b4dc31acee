package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemMyAddressMatch 消息体, uri 26279987
 */
public class PIMCustomSystemMyAddressMatch extends ProtoPacket {
    public String content;
    public String extra;
    public String version;

    @Override
    public byte[] marshall() {
        setUri(26279987);
        pushString16(content);
        pushString16(extra);
        pushString16(version);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        version = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemMyAddressMatch{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
