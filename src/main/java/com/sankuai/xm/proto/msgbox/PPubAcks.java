/*
 * Acknowledges a batch of message ids for one uid, along with a device type, an svid and a
 * direction byte, under the pub-acks URI. marshall pushes the fields in order with the ids as a
 * single array field, and unmarshall pops them back in the same order after the base class has
 * read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubAcks extends ProtoPacket {

    private byte deviceType;
    private long uid;
    /**
     * Held by reference and shared with the caller. toString prints it with Arrays.toString, which
     * shows "null" when the array is unset.
     */
    private long[] msgIds;
    private int svid;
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

    public long[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
    }

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_PUB_ACKS);
        pushByte(deviceType);
        pushInt64(uid);
        // The id array comes before svid and direction, so where those two sit depends on the
        // array's length. unmarshall can reach them only after popInt64Array has consumed the
        // whole array.
        pushInt64Array(msgIds);
        pushInt(svid);
        pushByte(direction);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class reads its portion first, leaving the position at deviceType.
        super.unmarshall(data);
        deviceType = popByte();
        uid = popInt64();
        msgIds = popInt64Array();
        svid = popInt();
        direction = popByte();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubAcks{");
        sb.append("deviceType=").append(deviceType);
        sb.append(", uid=").append(uid);
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        sb.append(", svid=").append(svid);
        sb.append(", direction=").append(direction);
        sb.append('}');
        return sb.toString();
    }
}
