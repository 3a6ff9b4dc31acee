/*
 * Requests sync-read data for a user. marshall writes deviceType, uid and stamp under its own URI.
 * unmarshall reads them back in that same order after ProtoPacket parses the buffer. Unlike
 * PIMSyncRead, the one-byte client type comes first here, so the two layouts differ.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 查询消息未读表.
 */

public class PIMSyncReadGet extends ProtoPacket {

    private byte deviceType;
    private long uid;
    /**
     * Sent exactly as set; nothing here checks its range, and an unset stamp goes out as Java's
     * default of zero.
     */
    private long stamp;

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType( byte deviceType ) {
        this.deviceType = deviceType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid( long uid ) {
        this.uid = uid;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp( long stamp ) {
        this.stamp = stamp;
    }

    public byte[] marshall() {
        setUri(0x01910019);
        pushByte(deviceType);
        pushInt64(uid);
        pushInt64(stamp);
        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);
        this.deviceType = popByte();
        this.uid = popInt64();
        this.stamp = popInt64();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMSyncReadGet{");
        ret.append("deviceType=").append(deviceType);
        ret.append(", uid=").append(uid);
        ret.append(", stamp=").append(stamp);
        ret.append('}');
        return ret.toString();
    }
}
