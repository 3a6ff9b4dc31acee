/*
 * Acknowledges a single message with a device type, a user id, a message id and a direction byte.
 * marshall sets the URI, pushes these four values and lets the base class produce the bytes.
 * unmarshall lets the base class take the body first and pops the values back in the identical
 * order: byte, long, long, byte. If either method's order changes, every later field is read into
 * the wrong slot.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief IM系统消息回执
 */
public class PIMAckMsg extends ProtoPacket{
    /** 设备类型 */
    private byte deviceType;
    /** 用户ID */
    private long uid;
    /** 消息ID */
    private long msgId;
    /** 消息方向 */
    private byte direction;

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    @Override
    public byte[] marshall() {
        setUri(26279941);
        pushByte(deviceType);
        pushInt64(uid);
        pushInt64(msgId);
        // direction is pushed last and unmarshall reads it last, so any new field must go at the
        // same position in both methods.
        pushByte(direction);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        this.deviceType = popByte();
        this.uid = popInt64();
        this.msgId = popInt64();
        this.direction = popByte();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMAckMsg{");
        s.append("deviceType=").append(deviceType);
        s.append(", uid=").append(uid);
        s.append(", msgId=").append(msgId);
        s.append(", direction=").append(direction);
        s.append('}');
        return s.toString();
    }
}
