/*
 * Encodes a group-message store request that carries the member list with it: one message id, the
 * device type, the sender, the group id, the recipient ids, the message bytes, a timestamp and an
 * int service id. marshall stamps the insert-group2 URI and pushes these in that order, and
 * unmarshall pops the same order after ProtoPacket reads the data. Unlike the plain group insert
 * request, it sends a single message id rather than an array of them and appends svid at the end.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 群消息存储请求，请求中带上群成员
 */
public class PMsgInsertGroup2Req extends ProtoPacket {
    private long toMsgId;
    private byte deviceType;
    private long fromUid;
    private long toGroupUid;
    private long[] toUids;
    private byte[] message;
    private long cts;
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

    public long getToGroupUid() {
        return toGroupUid;
    }

    public void setToGroupUid(long toGroupUid) {
        this.toGroupUid = toGroupUid;
    }

    public long[] getToUids() {
        return toUids;
    }

    public void setToUids(long[] toUids) {
        this.toUids = toUids;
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
    
    public int getSvid() {
        return svid;
    }
    
    public void setSvid(int svid) {
        this.svid = svid;
    }

    @Override
    public byte[] marshall() {
        // Two variable-length entries, toUids and message, sit mid-packet, so cts and svid are
        // reachable only after both are popped whole. Any reorder must be applied to unmarshall
        // too.
        setUri(MsgboxUris.URI_MSG_INSERT_GROUP2_REQ);
        pushInt64(toMsgId);
        pushByte(deviceType);
        pushInt64(fromUid);
        pushInt64(toGroupUid);
        pushInt64Array(toUids);
        pushBytes(message);
        pushInt64(cts);
        // svid is an int here, while the sync-group request sends it as a short.
        pushInt(svid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        toMsgId = popInt64();
        deviceType = popByte();
        fromUid = popInt64();
        toGroupUid = popInt64();
        toUids = popInt64Array();
        message = popBytes();
        cts = popInt64();
        svid = popInt();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PMsgInsertGroup2Req{");
        sb.append("toMsgId=").append(toMsgId);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", fromUid=").append(fromUid);
        sb.append(", toGroupUid=").append(toGroupUid);
        // Arrays.toString yields "null" for either array left unset.
        sb.append(", toUids=").append(Arrays.toString(toUids));
        sb.append(", message=").append(Arrays.toString(message));
        sb.append(", cts=").append(cts);
        sb.append(", svid=").append(svid);
        sb.append('}');
        return sb.toString();
    }
}
