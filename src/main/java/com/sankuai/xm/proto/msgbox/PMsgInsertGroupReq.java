/*
 * Encodes a group-message store request: an array of message ids, the device type, the sender, the
 * group id, the recipient ids, the message bytes and a timestamp, under the insert-group URI.
 * marshall pushes the fields in that order, and unmarshall pops them in the same order after
 * ProtoPacket consumes the data. The packet opens with the id array, so the position of every
 * later field depends on how many ids were sent.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 群消息存储请求
 */
public class PMsgInsertGroupReq extends ProtoPacket {
    private long[] toMsgIds;
    private byte deviceType;
    private long fromUid;
    private long toGroupUid;
    private long[] toUids;
    private byte[] message;
    private long cts;

    public long[] getToMsgIds() {
        return toMsgIds;
    }

    public void setToMsgIds(long[] toMsgIds) {
        this.toMsgIds = toMsgIds;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }
    
    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToGroupUid() {
        return toGroupUid;
    }

    public void setToGroupUid(long toGroupUid) {
        this.toGroupUid = toGroupUid;
    }

    public long[] getToUids() {
        return toUids;
    }

    public void setToUids(long[] toUids) {
        this.toUids = toUids;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_INSERT_GROUP_REQ);
        // unmarshall reads the id array back first with popInt64Array, so it must stay the leading
        // body field on both sides.
        pushInt64Array(toMsgIds);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toGroupUid);
        pushInt64Array(toUids);
        // message is followed by cts here, so the timestamp is read only after the payload is
        // consumed.
        pushBytes(message);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        toMsgIds = popInt64Array();
        deviceType = popByte();
        fromUid = popInt64();
        toGroupUid = popInt64();
        toUids = popInt64Array();
        message = popBytes();
        cts = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgInsertGroupReq{");
        // Both long arrays print element by element, and as "null" when unset.
        sb.append("toMsgIds=").append(Arrays.toString(toMsgIds));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toGroupUid=").append(toGroupUid);
        sb.append(", toUids=").append(Arrays.toString(toUids));
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
