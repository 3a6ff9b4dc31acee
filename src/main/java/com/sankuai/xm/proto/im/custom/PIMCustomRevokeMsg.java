/*
 * Serializes a revoke body, an 8-byte msgId followed by a 4-byte msgType, under a uri fixed per
 * instance. PIMCustomRevokeMsgHistory reuses this layout through the protected constructor. Unlike
 * most bodies here, the fields are private behind getters and setters. The body is always 12
 * bytes, so a packet is 22.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RevokeMsg 消息体, uri 26280020; the classes that extend it share its fields under their own uri
 */
public class PIMCustomRevokeMsg extends ProtoPacket {
    private long msgId;
    private int msgType;

    private final int bodyUri;

    public PIMCustomRevokeMsg() {
        this(26280020);
    }

    protected PIMCustomRevokeMsg(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
        pushInt64(msgId);
        pushInt(msgType);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        msgId = popInt64();
        msgType = popInt();
    }

    @Override
    public String toString() {
        // Prints the runtime class name so the history subclass shows up as itself.
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("msgId=").append(msgId);
        sb.append(", msgType=").append(msgType);
        sb.append('}');
        return sb.toString();
    }
}
