/*
 * Carries a user id, a client type and a list of raw byte arrays as one packet under its own URI.
 * marshall writes uid, then deviceType, then the whole array of arrays. unmarshall reverses the
 * process after ProtoPacket parses the buffer, reading the fields in that same order.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 增量消息未读表.
 */

public class PIMSyncRead extends ProtoPacket {

    private long uid;
    private byte deviceType;
    /**
     * Each element is kept as raw bytes; this class never looks inside them.
     */
    private byte[][] syncReadItems;

    public long getUid() {
        return uid;
    }

    public void setUid( long uid ) {
        this.uid = uid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType( byte deviceType ) {
        this.deviceType = deviceType;
    }

    public byte[][] getSyncReadItems() {
        return syncReadItems;
    }

    public void setSyncReadItems( byte[][] syncReadItems ) {
        this.syncReadItems = syncReadItems;
    }

    public byte[] marshall() {
        setUri(0x01910018);
        pushInt64(uid);
        pushByte(deviceType);
        pushBytesArray(syncReadItems);
        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);
        this.uid = popInt64();
        this.deviceType = popByte();
        this.syncReadItems = popBytesArray();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMSyncRead{");
        ret.append("uid=").append(uid);
        ret.append(", deviceType=").append(deviceType);
        // Arrays.toString on a byte[][] prints each inner array as its default Object string, not
        // as its byte contents.
        ret.append(", syncReadItems=").append(syncReadItems == null ? "null" : Arrays.toString(syncReadItems));
        ret.append('}');
        return ret.toString();
    }
}
