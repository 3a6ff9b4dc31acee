/*
 * Request for chat records before or after a timestamp. The constructor tags the packet with
 * URI_MSG_CHAT_HISTORY_BYTIME_REQ, which is URI_MSG_USER_PARAM_REQ + 1 = 0xCA001E (13238302).
 * marshall sets the URI again and writes uid, timestamp, svid, order, limit, the users array,
 * deviceType and requestId. unmarshall pops them in the same order once the base class has read
 * its part. Apart from the URI, the layout is that of PMsgChatHistoryByIdReq, with a timestamp
 * instead of a message id in the second slot.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 根据用户id与时间戳向前或向后取聊天记录
 */
public class PMsgChatHistoryByTimeReq extends ProtoPacket {

    /**
     * 用户id
     */
    private long uid;

    /**
     * 指定的时间戳
     */
    private long timestamp;

    /**
     * 该用户客户端当前的svid
     */
    private short svid;

    /**
     * 取前后消息
     */
    private byte order;

    /**
     * 想要获取的消息个数
     */
    private int limit;

    /**
     * 数组用户列表, 只有在群聊的时候才需要带上
     */
    private UserParam[] users;

    /**
     * 客户端类型
     */
    private byte deviceType;

    /**
     * 透传字段
     */
    private long requestId;

    /**
     * Calls the base constructor explicitly before setUriOnly, so the base setup runs first and
     * the URI is in place before any field is set.
     */
    public PMsgChatHistoryByTimeReq() {
        super();
        this.setUriOnly(MsgboxUris.URI_MSG_CHAT_HISTORY_BYTIME_REQ);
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

    public byte getOrder() {
        return order;
    }

    public void setOrder(byte order) {
        this.order = order;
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
     * Hands out the held array, not a copy.
     */
    public UserParam[] getUsers() {
        return users;
    }

    /**
     * Keeps the caller's array reference, so edits made to it afterwards appear in the next
     * marshall.
     */
    public void setUsers(UserParam[] users) {
        this.users = users;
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

    /**
     * Each push has a pop at the same position in unmarshall. svid is a short and limit an int
     * here, and a change to either width has to be made on both sides.
     */
    @Override
    public byte[] marshall() {
        this.setUri(MsgboxUris.URI_MSG_CHAT_HISTORY_BYTIME_REQ);
        this.pushInt64(uid);
        this.pushInt64(timestamp);
        this.pushShort(svid);
        this.pushByte(order);
        this.pushInt(limit);
        // users is the one variable-length field, placed between limit and deviceType.
        this.pushPacketArray(users);
        this.pushByte(deviceType);
        this.pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] t) {
        super.unmarshall(t);
        this.uid = popInt64();
        this.timestamp = popInt64();
        this.svid = popShort();
        this.order = popByte();
        this.limit = popInt();
        // The result of popPacketArray(UserParam.class) is cast to UserParam[]. This throws
        // ClassCastException if the returned array's runtime type is anything else.
        this.users = (UserParam[]) popPacketArray(UserParam.class);
        this.deviceType = popByte();
        this.requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatHistoryByTimeReq{");
        sb.append("uid=").append(uid);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", svid=").append(svid);
        sb.append(", order=").append(order);
        sb.append(", limit=").append(limit);
        // Arrays.toString gives "null" for a null users array and otherwise each element's
        // toString.
        sb.append(", users=").append(Arrays.toString(users));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
