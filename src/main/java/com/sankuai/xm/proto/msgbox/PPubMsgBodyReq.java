/*
 * Encodes and decodes a message-body request holding msgId, deviceType, fromUid, the raw message
 * bytes, cts, toAppId and svid. There is no constructor, so this class assigns
 * URI_PUB_MSG_BODY_REQ only inside marshall. Here svid is an int, pushed with pushInt and popped
 * with popInt.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgBodyReq extends ProtoPacket {

    private long msgId;
    private byte deviceType;
    private long fromUid;
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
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

    public byte[] getMessage() {
        return message;
    }

    /**
     * Keeps the caller's array by reference, so later edits to it change what marshall sends.
     */
    public void setMessage(byte[] message) {
        this.message = message;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    public short getToAppId() {
        return toAppId;
    }

    public void setToAppId(short toAppId) {
        this.toAppId = toAppId;
    }

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_PUB_MSG_BODY_REQ);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        // The variable-length message sits between fixed fields, so popBytes must consume exactly
        // what pushBytes wrote for cts, toAppId and svid to decode from the right place.
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        msgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgBodyReq{");
        sb.append("msgId=").append(msgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        // Arrays.toString prints every byte as a signed number, and prints a null message as
        // "null".
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append('}');
        return sb.toString();
    }
}
