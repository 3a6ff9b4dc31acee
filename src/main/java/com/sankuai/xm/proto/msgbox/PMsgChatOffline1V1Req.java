/*
 * Request for 1v1 offline messages from a time position, paged by offset and limit. The
 * constructor tags the packet with URI_MSG_CHAT_OFFLINE_1V1_REQ, which is URI_MSG_USER_PARAM_REQ +
 * 3 = 0xCA0020 (13238304), and marshall assigns it again. marshall writes uid, svid, deviceType,
 * order, offset, limit and requestId, and unmarshall pops them in the same order after the base
 * class reads. The group offline and 1v1 sync requests use this exact layout, so the URI is all
 * that tells the three apart.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 处理根据时间戳获取单聊列表
 */
public class PMsgChatOffline1V1Req extends ProtoPacket {

    //用户id
    private long uid;

    //版本号
    private short svid;

    // 三端
    private byte deviceType;

    // 取前或取后
    private byte order;

    // 起始位置
    private int offset;

    // 大小
    private int limit;

    // 透传字段
    private long requestId;

    /**
     * The URI is set before any field, so an instance created only to receive unmarshall output
     * already has it.
     */
    public PMsgChatOffline1V1Req() {
        this.setUriOnly(MsgboxUris.URI_MSG_CHAT_OFFLINE_1V1_REQ);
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

    /**
     * Wire order is int64, short, byte, byte, int, int, int64, with no variable-length field.
     * Adding or widening a field must be matched at the same place in unmarshall.
     */
    @Override
    public byte[] marshall() {
        this.setUri(MsgboxUris.URI_MSG_CHAT_OFFLINE_1V1_REQ);
        this.pushInt64(uid);
        this.pushShort(svid);
        this.pushByte(deviceType);
        this.pushByte(order);
        this.pushInt(offset);
        this.pushInt(limit);
        this.pushInt64(requestId);
        return super.marshall();
    }

    /**
     * Pops in the exact order marshall pushes. Swapping deviceType and order, which are both
     * bytes, would still parse but would put each value in the other field.
     */
    @Override
    public void unmarshall(byte[] t) {
        super.unmarshall(t);
        this.uid = popInt64();
        this.svid = popShort();
        this.deviceType = popByte();
        this.order = popByte();
        this.offset = popInt();
        this.limit = popInt();
        this.requestId = popInt64();
    }

    /**
     * Lists the fields in wire order.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatOffline1V1Req{");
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
