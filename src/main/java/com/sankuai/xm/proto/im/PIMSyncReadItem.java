/*
 * Describes one entry keyed by chatId, with a stamp, a one-byte type and a short peerAppId, and
 * can be encoded as its own packet. marshall writes the four fields in declaration order under its
 * URI. unmarshall reads them back in that same order after ProtoPacket parses the buffer.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 增量消息未读表.
 */

public class PIMSyncReadItem extends ProtoPacket {

    private long chatId;

    private long stamp;

    private byte type;

    /**
     * Because it is a short, callers holding an int must cast it to short, and values outside
     * -32768 to 32767 change in that cast.
     */
    private short peerAppId;

    public long getChatId() {
        return chatId;
    }

    public void setChatId( long chatId ) {
        this.chatId = chatId;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp( long stamp ) {
        this.stamp = stamp;
    }

    public byte getType() {
        return type;
    }

    public void setType( byte type ) {
        this.type = type;
    }

    public short getPeerAppId() {
        return peerAppId;
    }

    public void setPeerAppId( short peerAppId ) {
        this.peerAppId = peerAppId;
    }

    /**
     * The fields go out in declaration order, and unmarshall depends on that order, so a new field
     * belongs at the end of both methods.
     */
    public byte[] marshall() {
        setUri(0x01910017);
        pushInt64(chatId);
        pushInt64(stamp);
        pushByte(type);
        pushShort(peerAppId);
        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);
        this.chatId = popInt64();
        this.stamp = popInt64();
        this.type = popByte();
        this.peerAppId = popShort();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMSyncReadItem{");
        ret.append("chatId=").append(chatId);
        ret.append(", stamp=").append(stamp);
        ret.append(", type=").append(type);
        ret.append(", peerAppId=").append(peerAppId);
        ret.append('}');
        return ret.toString();
    }
}
