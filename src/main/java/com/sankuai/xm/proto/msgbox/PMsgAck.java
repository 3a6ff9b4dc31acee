/*
 * Single-message acknowledgement packet carrying device type, uid, message id, direction, svid and
 * chat type. marshall stamps URI_MSG_ACK (0xCA0005, 13238277) and writes the six fields.
 * unmarshall lets the base class read first and then pops them in the identical order. No
 * constructor here sets the URI, so it is assigned only when marshall runs. toString prints the
 * fields in wire order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PMsgAck extends ProtoPacket {
    /**
     * 顯示客戶端類型
     */
    private byte deviceType;
    /**
     * 客户端的uid
     */
    private long uid;
    /**
     * 客户端的消息的Id
     */
    private long msgId;
    /**
     * 消息明细方向
     */
    private byte direction;
    /**
     * 统计用版本号
     */
    private int svid;

    private byte chatType;

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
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

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public int getSvid() {
        return svid;
    }

    public void setSvid(int svid) {
        this.svid = svid;
    }

    public byte getChatType() {
        return chatType;
    }

    public void setChatType(byte chatType) {
        this.chatType = chatType;
    }

    /**
     * Wire order is byte, int64, int64, byte, int, byte. Inserting, removing or widening a field
     * here needs the same change at the matching pop in unmarshall, or every later field is read
     * from the wrong position.
     */
    @Override
    public byte[] marshall() {

        this.setUri(MsgboxUris.URI_MSG_ACK);
        this.pushByte(deviceType);
        this.pushInt64(uid);
        this.pushInt64(msgId);
        this.pushByte(direction);
        this.pushInt(svid);
        this.pushByte(chatType);
        return super.marshall();
    }

    /**
     * Mirrors marshall pop for pop. svid is an int in this packet, while the chat request packets
     * in this package carry svid as a short, so the two layouts are not interchangeable.
     */
    @Override
    public void unmarshall(byte[] t) {
        super.unmarshall(t);
        deviceType = popByte();
        uid = popInt64();
        msgId = popInt64();
        direction = popByte();
        svid = popInt();
        chatType = popByte();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgAck{");
        sb.append("deviceType=").append(deviceType);
        sb.append(", uid=").append(uid);
        sb.append(", msgId=").append(msgId);
        sb.append(", direction=").append(direction);
        sb.append(", svid=").append(svid);
        sb.append(", chatType=").append(chatType);
        sb.append('}');
        return sb.toString();
    }
}
