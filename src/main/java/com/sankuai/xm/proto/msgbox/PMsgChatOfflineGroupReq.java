/*
 * Request for group offline messages from a time position, paged by offset and limit. The
 * constructor tags the packet with URI_MSG_CHAT_OFFLINE_GROUP_REQ, which is URI_MSG_USER_PARAM_REQ
 * + 4 = 0xCA0021 (13238305), and marshall sets it again. marshall writes uid, svid, deviceType,
 * order, offset, limit and requestId. unmarshall pops the same order after the base class reads.
 * The layout is identical to the 1v1 offline and 1v1 sync requests, so only the URI separates
 * them.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 处理根据时间戳获取群聊列表
 */
public class PMsgChatOfflineGroupReq extends ProtoPacket {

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
     * The URI is in place from construction, so a packet built empty for unmarshall already
     * carries it.
     */
    public PMsgChatOfflineGroupReq() {
        this.setUriOnly(MsgboxUris.URI_MSG_CHAT_OFFLINE_GROUP_REQ);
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
     * Writes int64, short, byte, byte, int, int, int64, with no variable-length part. Any change
     * in order or width has to be repeated at the same step in unmarshall.
     */
    @Override
    public byte[] marshall() {
        this.setUri(MsgboxUris.URI_MSG_CHAT_OFFLINE_GROUP_REQ);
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
     * Mirrors marshall pop for pop. Because deviceType and order are both bytes, swapping them
     * would not fail to parse but would exchange their values.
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
     * Prints the fields in the same order they travel on the wire.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatOfflineGroupReq{");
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
