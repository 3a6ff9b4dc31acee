/*
 * Encodes and decodes a history request under URI_PUB_BC_MSG_HISTORY_BYID_REQ carrying uid, msgId,
 * svid, limit, a list of pubIds, deviceType and requestId. The constructor sets the URI, and
 * marshall sets it again before pushing the fields. unmarshall pops the fields in the same
 * sequence after super.unmarshall has run.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PPubMsgHistoryBCByIdReq extends ProtoPacket {

    private long uid;
    private long msgId;
    private short svid;
    private int limit;
    private long[] pubIds;
    private byte deviceType;
    private long requestId;

    public PPubMsgHistoryBCByIdReq() {
        setUriOnly(MsgboxUris.URI_PUB_BC_MSG_HISTORY_BYID_REQ);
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

    /**
     * Returns the stored array itself, so changes made through it show up in the next marshall.
     */
    public long[] getPubIds() {
        return pubIds;
    }

    public void setPubIds(long[] pubIds) {
        this.pubIds = pubIds;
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
        setUri(MsgboxUris.URI_PUB_BC_MSG_HISTORY_BYID_REQ);
        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushInt(limit);
        // The pubIds array is the only variable-length field, so deviceType and requestId decode
        // correctly only if popInt64Array reads back exactly what pushInt64Array wrote.
        pushInt64Array(pubIds);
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
        limit = popInt();
        pubIds = popInt64Array();
        deviceType = popByte();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatHistoryByIdReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", limit=").append(limit);
        // A null pubIds prints as "null" and an empty one as "[]", so the two cases stay
        // distinguishable in logs.
        sb.append(", pubIds=").append(Arrays.toString(pubIds));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
