/*
 * Encodes and decodes a history request under URI_PUB_KF_MSG_HISTORY_BYID_REQ with uid, msgId,
 * svid and limit, plus one pubId and one peerUid as plain longs, then deviceType and requestId.
 * The constructor presets the URI, and marshall sets it again before pushing. Every field is a
 * primitive, so none of them can be null. unmarshall restores all eight in marshall's order after
 * super.unmarshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgHistoryKFByIdReq extends ProtoPacket {

    private long uid;
    private long msgId;
    private short svid;
    private int limit;
    private long pubId;
    private long peerUid;
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryKFByIdReq() {
        setUriOnly(MsgboxUris.URI_PUB_KF_MSG_HISTORY_BYID_REQ);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public short getSvid() {
        return svid;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public long getPubId() {
        return pubId;
    }

    /**
     * pubId is a single long rather than an array, so it is pushed with pushInt64 and takes a
     * fixed place in the payload.
     */
    public void setPubId(long pubId) {
        this.pubId = pubId;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public void setPeerUid(long peerUid) {
        this.peerUid = peerUid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_PUB_KF_MSG_HISTORY_BYID_REQ);
        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushInt(limit);
        // pubId and peerUid are both longs written back to back, so exchanging them in either
        // method would decode without complaint while swapping their values.
        pushInt64(pubId);
        pushInt64(peerUid);
        pushByte(deviceType);
        pushInt64(requestId);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        msgId = popInt64();
        svid = popShort();
        // limit is an int and svid a short, so these pop widths must match the pushInt and
        // pushShort calls in marshall or pubId and everything after it shifts.
        limit = popInt();
        pubId = popInt64();
        peerUid = popInt64();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgHistoryKFByIdReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        sb.append(", pubId=").append(pubId);
        sb.append(", peerUid=").append(peerUid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
