/*
 * Encodes and decodes a message-insert request under the insert URI. The layout is close to
 * PMsgInsertOfflineReq, but a groupUid follows toUid and there is no appId, so the two can't be
 * decoded with each other's code. Fields are filled by setters, then marshall pushes them in order
 * and unmarshall pops them back in that same order once the base class has read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PMsgInsertReq extends ProtoPacket {

    private long toMsgId;
    private byte deviceType;
    private long fromUid;
    private long toUid;
    private long groupUid;
    /**
     * Stored and returned as the same array instance with no copy, so the caller and the packet
     * share it.
     */
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;

    public long getToMsgId() {
        return toMsgId;
    }

    public void setToMsgId(long toMsgId) {
        this.toMsgId = toMsgId;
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

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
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
        // Setting the URI comes first so that the base class can include it when super.marshall
        // assembles the bytes.
        setUri(MsgboxUris.URI_MSG_INSERT_REQ);
        pushInt64(toMsgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushInt64(groupUid);
        // The body sits between groupUid and cts, and popBytes in unmarshall must meet it at that
        // same point or cts and everything after it will be misread.
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // The base class reads its portion first, so the first pop below lands on toMsgId.
        super.unmarshall(data);
        toMsgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toUid = popInt64();
        groupUid = popInt64();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgInsertReq{");
        sb.append("toMsgId=").append(toMsgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", groupUid=").append(groupUid);
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        // In this class the URI is set only by marshall, so on a packet built purely through
        // setters this shows whatever value the base class holds at that moment.
        sb.append(", uri=").append(getUri());
        sb.append('}');
        return sb.toString();
    }
}
