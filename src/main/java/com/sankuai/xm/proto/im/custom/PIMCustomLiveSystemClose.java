/*
 * Holds a two-string body, liveParam and extra, that several live message kinds share. marshall
 * stamps bodyUri, which the public constructor sets to this class's value and the protected one to
 * a subclass's value. The field order is the same for all of them, and toString prints the runtime
 * class name.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LiveSystemClose 消息体, uri 26280013; the classes that extend it share its fields under their own uri
 */
public class PIMCustomLiveSystemClose extends ProtoPacket {
    public String liveParam;
    public String extra;

    private final int bodyUri;

    public PIMCustomLiveSystemClose() {
        this(26280013);
    }

    protected PIMCustomLiveSystemClose(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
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
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("liveParam=").append(liveParam);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
