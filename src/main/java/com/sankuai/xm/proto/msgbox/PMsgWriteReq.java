/*
 * Encodes a message-write request: device type, message id, sender, receiver, group id, body and
 * cts, under the write URI. Unlike the insert packets, deviceType comes first and there is no
 * toAppId or svid. marshall pushes the fields in declaration order after setting the URI, and
 * unmarshall pops them in that same order once the base class has read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PMsgWriteReq extends ProtoPacket {

    private byte deviceType;
    private long msgId;
    private long fromUid;
    private long toUid;
    private long groupUid;
    /**
     * Kept by reference, so the caller and the packet share one array.
     */
    private byte[] message;
    private long cts;

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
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
        setUri(MsgboxUris.URI_MSG_WRITE_REQ);
        // Here deviceType leads the payload, while the insert packets start with the message id,
        // so each layout needs its own matching decoder.
        pushByte(deviceType);
        pushInt64(msgId);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushInt64(groupUid);
        // The body sits between groupUid and cts, and cts can only be read after popBytes has
        // consumed the body.
        pushBytes(message);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class reads its portion first, so the next pop starts at deviceType.
        super.unmarshall(data);
        deviceType = popByte();
        msgId = popInt64();
        fromUid = popInt64();
        toUid = popInt64();
        groupUid = popInt64();
        message = popBytes();
        cts = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgWriteReq{");
        sb.append("deviceType=").append(deviceType);
        sb.append(", msgId=").append(msgId);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", groupUid=").append(groupUid);
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
