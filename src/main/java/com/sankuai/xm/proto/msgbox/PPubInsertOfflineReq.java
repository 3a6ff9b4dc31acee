/*
 * Carries an offline-insert request with the numeric URI set directly in marshall. Its layout
 * follows PMsgInsertOfflineReq up to svid, but there is no appId, and a boolean isU2S comes last.
 * Callers set the fields, then marshall pushes them in order; unmarshall pops them back in the
 * same order after the base class has read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubInsertOfflineReq extends ProtoPacket {

    private long msgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    /**
     * Held by reference: the setter and getter share the caller's array without copying it.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;
    /**
     * Written last, after svid, so it is decoded only if every earlier pop consumed exactly what
     * was pushed.
     */
    private boolean isU2S;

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

    public boolean isU2S() {
        return isU2S;
    }

    /**
     * The setter is named setU2S to pair with the isU2S getter, yet it writes the isU2S field.
     */
    public void setU2S(boolean u2S) {
        isU2S = u2S;
    }

    @Override
    public byte[] marshall() {
        // The URI is set before any push so that super.marshall can place it with the payload.
        setUri(13238320);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        // As the last field, isU2S is read by popBool only after svid, so any change to the fields
        // before it must be made in both methods.
        pushBool(isU2S);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class consumes its portion first, so the first pop below reads msgId.
        super.unmarshall(data);
        msgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        isU2S = popBool();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubInsertOfflineReq {");
        sb.append("msgId=").append(msgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append(", isU2S=").append(isU2S);
        sb.append('}');
        return sb.toString();
    }
}
