/*
 * Carries a request to insert one message for offline delivery and tags it with the offline-insert
 * URI when encoded. Callers fill the fields through the setters, then call marshall, which pushes
 * them in a fixed order after the URI. unmarshall lets the base class read its part first, then
 * pops the same fields in the same order. Push and pop order must stay in step: the payload holds
 * no field names, so moving one field shifts every value after it.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PMsgInsertOfflineReq extends ProtoPacket {

    private long msgid;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    /**
     * Held by reference: setMessage stores the caller's array and getMessage returns that same
     * array, so a change to it after setting shows up in the next marshall.
     */
    private byte[] message;
    private long cts;
    private short appId;
    private short toAppId;
    private int svid;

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

    public short getAppId() {
        return appId;
    }

    /**
     * Overrides a base-class setter so that appId goes into this class's own field, which marshall
     * writes between cts and toAppId.
     */
    @Override
    public void setAppId(short appId) {
        this.appId = appId;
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
        // The URI is set before any payload is pushed, so it is already in place when
        // super.marshall builds the returned bytes.
        setUri(MsgboxUris.URI_MSG_INSERT_OFFLINE_REQ);
        pushInt64(msgid);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(appId);
        pushShort(toAppId);
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class must consume its own portion first, leaving the read position at msgid
        // for the pops below.
        super.unmarshall(data);
        msgid = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        message = popBytes();
        cts = popInt64();
        appId = popShort();
        toAppId = popShort();
        svid = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgInsertOfflineReq{");
        sb.append("toMsgId=").append(msgid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        // Arrays.toString prints each byte as a signed number, or "null" when no message was set.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", AppId=").append(appId);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append('}');
        return sb.toString();
    }
}
