/*
 * Serializes a history-sync request between two users: who asks, whose history, a timestamp, the
 * device type, order and status flags, and an offset/limit page window. The class is marked
 * deprecated, yet marshall and unmarshall still encode it under the history-request URI. marshall
 * pushes the fields in one fixed sequence after setting the URI. unmarshall lets ProtoPacket read
 * the data first and then pops the same sequence.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * history历史消息同步req
 */

@Deprecated
public class PMsgHistoryReq  extends ProtoPacket {
    private long fromUid;
    private long toUid;
    private long timestamp;
    private byte deviceType;
    private byte status;
    private byte order;
    private int offset;
    private int limit;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getOrder() {
        return order;
    }

    public void setOrder(byte order) {
        this.order = order;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_HISTORY_REQ);
        pushInt64(fromUid);
        pushInt64(toUid);
        pushInt64(timestamp);
        // On the wire, order precedes status, the reverse of their declaration. The three
        // single-byte fields must keep exactly this sequence in both methods.
        pushByte(deviceType);
        pushByte(order);
        pushByte(status);
        pushInt(offset);
        pushInt(limit);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // super.unmarshall runs first so that the pops below read the body of data.
        super.unmarshall(data);
        fromUid = popInt64();
        toUid = popInt64();
        timestamp = popInt64();
        deviceType = popByte();
        // same field order as marshall()
        order = popByte();
        status = popByte();
        offset = popInt();
        limit = popInt();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgHistoryReq{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", deviceType=").append(deviceType);
        // The log text lists status before order, following declaration order rather than wire
        // order.
        sb.append(", status=").append(status);
        sb.append(", order=").append(order);
        sb.append(", offset=").append(offset);
        sb.append(", limit=").append(limit);
        sb.append('}');
        return sb.toString();
    }
}
