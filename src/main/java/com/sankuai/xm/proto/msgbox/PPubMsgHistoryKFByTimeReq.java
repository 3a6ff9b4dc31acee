/*
 * Encodes and decodes a history request under URI_PUB_KF_MSG_HISTORY_BYTIME_REQ with uid,
 * timestamp, svid, limit, a single pubId, peerUid, deviceType and requestId. The URI is stamped in
 * the constructor and again at the top of marshall, which then pushes the eight fields before
 * super.marshall builds the output. unmarshall calls super.unmarshall first and pops the fields in
 * the same order. Adding a field therefore means inserting it at the same position in both
 * methods.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgHistoryKFByTimeReq extends ProtoPacket {

    private long uid;
    private long timestamp;
    private short svid;
    private int limit;
    private long pubId;
    private long peerUid;
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryKFByTimeReq() {
        setUriOnly(MsgboxUris.URI_PUB_KF_MSG_HISTORY_BYTIME_REQ);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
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
     * pubId is a single long here, not an array, so it is pushed with pushInt64 like the other
     * ids.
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
        setUri(MsgboxUris.URI_PUB_KF_MSG_HISTORY_BYTIME_REQ);
        pushInt64(uid);
        pushInt64(timestamp);
        pushShort(svid);
        pushInt(limit);
        pushInt64(pubId);
        // peerUid follows pubId, and both are longs, so a swapped pair would decode silently with
        // exchanged values.
        pushInt64(peerUid);
        pushByte(deviceType);
        pushInt64(requestId);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        // super.unmarshall has already run, so the first popInt64 reads uid, the first value
        // marshall pushed.
        uid = popInt64();
        timestamp = popInt64();
        svid = popShort();
        limit = popInt();
        pubId = popInt64();
        peerUid = popInt64();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgHistoryKFByTimeReq{");
        sb.append("uid=").append(uid);
        sb.append(", timestamp=").append(timestamp);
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
