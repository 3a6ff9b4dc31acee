/*
 * Carries an insert request under the pub KF insert URI. It has the same fields as
 * PPubInsertOfflineReq plus a peerUid between toUid and the body, so the two layouts can't be
 * decoded with each other's code. Callers fill the fields by setters, then marshall pushes them in
 * order ending with the isU2S boolean. unmarshall pops the same sequence after the base class has
 * read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubKFMsgInsertReq extends ProtoPacket {

    private long msgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    /**
     * Placed on the wire between toUid and the message body, in both marshall and unmarshall.
     */
    private long peerUid;
    /**
     * Stored by reference, so a later change to the caller's array alters what marshall sends.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;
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

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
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

    public void setU2S(boolean u2S) {
        isU2S = u2S;
    }

    @Override
    public byte[] marshall() {
        // The URI is set first so that super.marshall can build the bytes with it.
        setUri(MsgboxUris.URI_PUB_KF_MSG_INSERT_REQ);
        pushInt64(msgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        // peerUid goes out before the body, so inserting or removing it moves the position of
        // every later field.
        pushInt64(peerUid);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        // The trailing boolean must remain the final push, matching the final popBool in
        // unmarshall.
        pushBool(isU2S);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class reads its portion before the pops below begin at msgId.
        super.unmarshall(data);
        msgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        peerUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        isU2S = popBool();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubKFMsgInsertReq{");
        sb.append("msgId=").append(msgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", peerUid=").append(peerUid);
        // Arrays.toString shows "null" when no body was set, and otherwise lists each byte as a
        // signed number.
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append(", isU2S=").append(isU2S);
        sb.append('}');
        return sb.toString();
    }
}
