/*
 * Batch acknowledgement for plain messages, laid out like the group batch ack but tagged with its
 * own URI. It carries a device type byte, a user id and an array of message ids. marshall pushes
 * them in that order after setting the URI and returns the base class's bytes. unmarshall pops
 * them back in the same order once the base class has taken the body.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * @brief IM系统消息批量回执
 */
public class PIMAckMsgs extends ProtoPacket{
    /** 设备类型 */
    private byte deviceType;
    /** 用户ID */
    private long uid;
    /** 消息ID */
    private long[] msgIds;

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

    public long[] getMsgIds() {
        return msgIds;
    }

    /**
     * Keeps the caller's array itself, so changing its elements afterwards changes what marshall
     * sends.
     */
    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    @Override
    public byte[] marshall() {
        setUri(26279958);
        pushByte(deviceType);
        pushInt64(uid);
        pushInt64Array(msgIds);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        this.deviceType = popByte();
        this.uid = popInt64();
        this.msgIds = popInt64Array();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMAckMsgs{");
        s.append("deviceType=").append(deviceType);
        s.append(", uid=").append(uid);
        s.append(", msgIds=").append(Arrays.toString(msgIds));
        s.append('}');
        return s.toString();
    }
}
