/*
 * Acknowledges group messages received during a sync, using the same three fields as the other
 * batch acks: device type, user id and message ids. Its body layout matches theirs, so the URI set
 * in marshall is what distinguishes it. unmarshall pops the fields in the order marshall pushes
 * them.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * @brief IM群消息同步回执
 */
public class PIMAckSyncGroupMsgs extends ProtoPacket{
    /**
     * 设备类型
     */
    private byte deviceType;
    /**
     * Pushed as a 64-bit value right after the device type and read back from that same slot.
     */
    private long uid;
    /**
     * Written as one int64 array after the user id and held by reference, because setMsgIds does
     * not copy it.
     */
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

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    @Override
    public byte[] marshall() {
        setUri(26279962);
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
        StringBuilder s = new StringBuilder("PIMAckSyncGroupMsgs{");
        s.append("deviceType=").append(deviceType);
        s.append(", uid=").append(uid);
        s.append(", msgIds=").append(Arrays.toString(msgIds));
        s.append('}');
        return s.toString();
    }
}
