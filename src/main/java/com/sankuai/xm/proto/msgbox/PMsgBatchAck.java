/*
 * Batch read-acknowledgement packet with the same fields as PMsgAck, except that an array of
 * message ids replaces the single id. marshall stamps URI_MSG_BATCH_ACK, which is URI_MSG_ACK + 9
 * = 0xCA000E (13238286). It then writes deviceType, uid, msgIds, direction, svid and chatType.
 * unmarshall pops the same sequence after the base class reads. No constructor here assigns the
 * URI, so it is set only inside marshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

public class PMsgBatchAck extends ProtoPacket {
    /**
     * 顯示客戶端類型
     */
    private byte deviceType;
    /**
     * 客户端的uid
     */
    private long uid;
    /**
     * 已读消息的IdList
     */
    private long[] msgIds;
    /**
     * 消息明细方向
     */
    private byte direction;
    /**
     * 统计用版本号
     */
    private int svid;

    // 消息类型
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

    /**
     * Returns the held array itself, so a caller that edits it changes this packet.
     */
    public long[] getMsgIds() {
        return msgIds;
    }

    /**
     * Keeps the caller's array reference without copying, so later edits to that array show up in
     * the next marshall.
     */
    public void setMsgIds(long[] msgIds) {
        this.msgIds = msgIds;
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

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    @Override
    public byte[] marshall() {

        this.setUri(MsgboxUris.URI_MSG_BATCH_ACK);
        this.pushByte(deviceType);
        this.pushInt64(uid);
        // The id list sits third, between uid and direction. It is written with pushInt64Array and
        // must be read by popInt64Array at the same position.
        this.pushInt64Array(msgIds);
        this.pushByte(direction);
        this.pushInt(svid);
        this.pushByte(chatType);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] t) {
        super.unmarshall(t);
        this.deviceType = popByte();
        this.uid = popInt64();
        this.msgIds = popInt64Array();
        this.direction = popByte();
        this.svid = popInt();
        this.chatType = popByte();
    }

    public PMsgBatchAck() {
        super();
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null msgIds and otherwise lists every id, so a large
        // batch yields a long string.
        final StringBuilder sb = new StringBuilder("PMsgBatchAck{");
        sb.append("deviceType=").append(deviceType);
        sb.append(", uid=").append(uid);
        sb.append(", msgIds=").append(Arrays.toString(msgIds));
        sb.append(", direction=").append(direction);
        sb.append(", svid=").append(svid);
        sb.append(", chatType=").append(chatType);
        sb.append('}');
        return sb.toString();
    }
}
