/*
 * Encodes and decodes a batch-insert request holding deviceType, fromUid, the arrays toUids and
 * msgIds, the raw message bytes, cts, toAppId, an int svid and seq. There is no constructor, so
 * this class sets URI_PUB_MSG_INSERT_BATCH_REQ only in marshall. marshall pushes the nine fields
 * and calls super.marshall, and unmarshall calls super.unmarshall and pops them in the same order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgInsertBatchReq extends ProtoPacket {

    private byte deviceType;
    private long fromUid;
    /**
     * toUids and msgIds are separate arrays, and this class keeps both by reference and does not
     * compare their lengths.
     */
    private long[] toUids;
    private long[] msgIds;
    private byte[] message;
    private long cts;
    private short toAppId;
    private int svid;
    private int seq;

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

    public long[] getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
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

    public long[] getToUids() {
        return toUids;
    }

    public void setToUids(long[] toUids) {
        this.toUids = toUids;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_PUB_MSG_INSERT_BATCH_REQ);
        pushByte(deviceType);
        pushInt64(fromUid);
        // Three variable-length fields in a row (two arrays and then the message bytes) come
        // before cts. Each pop must consume exactly what its push wrote, or cts, toAppId, svid and
        // seq are read from the wrong place.
        pushInt64Array(toUids);
        pushInt64Array(msgIds);
        pushBytes(message);
        pushInt64(cts);
        pushShort(toAppId);
        pushInt(svid);
        // seq is the last field, so a new field appended after it in both methods leaves every
        // earlier position unchanged.
        pushInt(seq);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        deviceType = popByte();
        fromUid = popInt64();
        toUids = popInt64Array();
        msgIds = popInt64Array();
        message = popBytes();
        cts = popInt64();
        toAppId = popShort();
        svid = popInt();
        seq = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgInsertBatchReq{");
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toUids=").append(Arrays.toString(toUids));
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        // Arrays.toString prints each element, so a large message or many recipients make this
        // string long, and null arrays print as "null".
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", toAppId=").append(toAppId);
        sb.append(", svid=").append(svid);
        sb.append(", seq=").append(seq);
        sb.append('}');
        return sb.toString();
    }
}
