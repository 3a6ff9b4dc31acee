/*
 * Serializes a body of three length-prefixed strings (content, peerUid, extra) under a uri fixed
 * per instance. The public constructor uses this type's own uri. PIMCustomRchatCloseChat and
 * PIMCustomRchatMatchBreak pass theirs through the protected constructor, so one marshall and one
 * unmarshall serve all three.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RchatMatchSuccess 消息体, uri 26280041; the classes that extend it share its fields under their own uri
 */
public class PIMCustomRchatMatchSuccess extends ProtoPacket {
    public String content;
    public String peerUid;
    public String extra;

    private final int bodyUri;

    public PIMCustomRchatMatchSuccess() {
        this(26280041);
    }

    protected PIMCustomRchatMatchSuccess(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
        pushString16(content);
        pushString16(peerUid);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The uri in the received header is not compared with bodyUri, so any packet with this
        // layout decodes, and getUri then reports the received uri.
        super.unmarshall(data);
        content = popString16();
        peerUid = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        // Uses the runtime class name so subclasses print their own name.
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("content=").append(content);
        sb.append(", peerUid=").append(peerUid);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
