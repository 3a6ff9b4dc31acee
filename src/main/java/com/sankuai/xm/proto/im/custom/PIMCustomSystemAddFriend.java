/*
 * Serializes a body of three length-prefixed strings (content, extra, version) under a uri fixed
 * per instance. PIMCustomSystemAddFriendOther, PIMCustomSystemDelFriend,
 * PIMCustomSystemMyAddressMatch and PIMCustomSystemOtherAddressMatch reuse it by passing their own
 * uri to the protected constructor, and toString tells them apart by runtime class name. With all
 * strings null the packet is 16 bytes.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemAddFriend 消息体, uri 26279986; the classes that extend it share its fields under their own uri
 */
public class PIMCustomSystemAddFriend extends ProtoPacket {
    public String content;
    public String extra;
    public String version;

    private final int bodyUri;

    public PIMCustomSystemAddFriend() {
        this(26279986);
    }

    protected PIMCustomSystemAddFriend(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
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
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
