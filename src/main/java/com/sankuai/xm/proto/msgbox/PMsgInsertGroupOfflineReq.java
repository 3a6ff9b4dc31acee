/*
 * Encodes a request to store one group message as offline data for listed members: a message id,
 * the device type, the recipient ids, the group id, a timestamp, a target app id, an int service
 * id and the message bytes. marshall sets the group-offline URI and pushes these in that order.
 * unmarshall has ProtoPacket read the data and then pops the same order. The serialization methods
 * come before the accessors, which are plain field getters and setters.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 直接群离线请求
 */
public class PMsgInsertGroupOfflineReq extends ProtoPacket {

    private long msgid;
    private byte deviceType;
    private long[] toUids;
    private long gid;
    private long cts;
    private short toAppId;
    private int svid;
    private byte[] message;

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_INSERT_GROUP_OFFLINE_REQ);
        pushInt64(msgid);
        pushByte(deviceType);
        // The recipient array comes third, before gid and cts, so a decoder must consume it whole
        // before reaching those values. The payload is pushed last.
        pushInt64Array(toUids);
        pushInt64(gid);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        pushBytes(message);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        msgid = popInt64();
        deviceType = popByte();
        toUids = popInt64Array();
        gid = popInt64();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        message = popBytes();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgInsertGroupOfflineReq{");
        sb.append("msgid=").append(msgid);
        sb.append(", deviceType=").append(deviceType);
        // Arrays.toString renders a missing recipient array as "null".
        sb.append(", toUids=").append(Arrays.toString(toUids)).append('\'');
        sb.append(", gid=").append(gid);
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        // The payload prints as one number per byte.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append('}');
        return sb.toString();
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long[] getToUids() {
        return toUids;
    }

    public void setToUids(long[] toUids) {
        this.toUids = toUids;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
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

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }
}
