package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LiveSystemClose 消息体, uri 26280013
 */
public class PIMCustomLiveSystemClose extends ProtoPacket {
    public String liveParam;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280013);
        pushString16(liveParam);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        liveParam = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomLiveSystemClose{");
        sb.append("liveParam=").append(liveParam);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
