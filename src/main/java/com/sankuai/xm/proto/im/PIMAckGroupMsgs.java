/*
 * Carries a batch acknowledgement for group messages: a device type, a user id and an array of
 * message ids. marshall sets the packet's URI, pushes the three fields in that order and returns
 * the base class's bytes. unmarshall hands the body to the base class first and then pops the same
 * three fields in the same order, so the two methods must change together.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * @brief IM群聊消息批量回执
 */
public class PIMAckGroupMsgs extends ProtoPacket{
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
     * The array is stored as given, not copied, so later edits to its elements by the caller show
     * up in the next marshall.
     */
    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    @Override
    public byte[] marshall() {
        setUri(26279957);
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
        StringBuilder s = new StringBuilder("PIMAckGroupMsgs{");
        s.append("deviceType=").append(deviceType);
        s.append(", uid=").append(uid);
        // Arrays.toString prints null when msgIds was never set, so logging an empty packet does
        // not throw.
        s.append(", msgIds=").append(Arrays.toString(msgIds));
        s.append('}');
        return s.toString();
    }
}
