/*
 * Request for chat records before or after a given message id. The constructor tags the packet
 * with URI_MSG_CHAT_HISTORY_BYID_REQ (0xCA001F, 13238303) through setUriOnly, and marshall assigns
 * it again with setUri before writing uid, msgId, svid, order, limit, users, deviceType and
 * requestId. unmarshall pops that same sequence after the base class reads. The layout matches
 * PMsgChatHistoryByTimeReq field for field, with msgId in the second slot where that class carries
 * a timestamp.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 获取指定id前后条消息记录
 */
public class PMsgChatHistoryByIdReq extends ProtoPacket {
    /**
     * 用户id
     */
    private long uid;

    /**
     * 指定的msgid
     */
    private long msgId;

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
     * Sets the URI at construction, so a packet built only to be filled by unmarshall already
     * carries this request's URI.
     */
    public PMsgChatHistoryByIdReq() {
        this.setUriOnly(MsgboxUris.URI_MSG_CHAT_HISTORY_BYID_REQ);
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
     * Returns the held array, not a copy.
     */
    public UserParam[] getUsers() {
        return users;
    }

    /**
     * Stores the caller's array reference, so later changes to that array reach the next marshall.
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
     * svid is pushed as a short and limit as an int. A change to either width must be mirrored at
     * the same step in unmarshall, or users and everything after it are read from the wrong
     * offset.
     */
    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_CHAT_HISTORY_BYID_REQ);
        pushInt64(uid);
        pushInt64(msgId);
        pushShort(svid);
        pushByte(order);
        pushInt(limit);
        // The users array is the only variable-length part and sits sixth, after limit and before
        // deviceType.
        pushPacketArray(users);
        pushByte(deviceType);
        pushInt64(requestId);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] t) {
        super.unmarshall(t);
        this.uid = popInt64();
        this.msgId = popInt64();
        this.svid = popShort();
        this.order = popByte();
        this.limit = popInt();
        // popPacketArray receives UserParam.class and its result is cast to UserParam[]. The cast
        // throws ClassCastException if the returned array's runtime type is not UserParam[] or a
        // subtype of it.
        this.users = (UserParam[]) popPacketArray(UserParam.class);
        this.deviceType = popByte();
        this.requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgChatHistoryByIdReq{");
        sb.append("uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", svid=").append(svid);
        sb.append(", order=").append(order);
        sb.append(", limit=").append(limit);
        // Arrays.toString prints "null" for a null users array and otherwise each element's own
        // toString.
        sb.append(", users=").append(Arrays.toString(users));
        sb.append(", deviceType=").append(deviceType);
        sb.append(", requestId=").append(requestId);
        sb.append('}');
        return sb.toString();
    }
}
