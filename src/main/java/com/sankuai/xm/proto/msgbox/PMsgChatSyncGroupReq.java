/*
 * Builds and parses the wire packet for a group-message sync request, which carries a user id, a
 * service id, a device type, a sort order, an offset/limit window and a request id. marshall
 * stamps the sync-group URI and pushes the fields in a fixed order before handing off to
 * ProtoPacket. unmarshall lets ProtoPacket consume the data first and then pops the same fields in
 * that same order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 获取群消息
 */
public class PMsgChatSyncGroupReq extends ProtoPacket {
    private long uid;
    private byte deviceType;
    private byte order;
    private int offset;
    private int limit;
    private long requestId;
    private short svid;

    /**
     * Tags the instance with the sync-group URI at construction. The other packets here set their
     * URI only inside marshall.
     */
    public PMsgChatSyncGroupReq() {
        setUriOnly(MsgboxUris.URI_MSG_CHAT_SYNC_GROUP_REQ);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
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

    public short getSvid() {
        return svid;
    }

    public void setSvid(short svid) {
        this.svid = svid;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] marshall() {
        // The wire order is uid, svid, deviceType, order, offset, limit, requestId, which differs
        // from the field declaration order. Any change here must be mirrored in unmarshall, or
        // every later field is read misaligned.
        setUri(MsgboxUris.URI_MSG_CHAT_SYNC_GROUP_REQ);
        pushInt64(uid);
        pushShort(svid);
        pushByte(deviceType);
        pushByte(order);
        pushInt(offset);
        pushInt(limit);
        pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        svid = popShort();
        deviceType = popByte();
        order = popByte();
        offset = popInt();
        limit = popInt();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PMsgChatSyncGroupReq{");
        sb.append("uid=").append(uid);
        sb.append(", svid=").append(svid);
        sb.append(", deviceType=").append(deviceType);
        sb.append(", order=").append(order);
        sb.append(", offset=").append(offset);
        sb.append(", limit=").append(limit);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
