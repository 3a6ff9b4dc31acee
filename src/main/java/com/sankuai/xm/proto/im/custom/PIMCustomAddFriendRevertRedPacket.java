/*
 * Holds one custom message body of four strings and a money amount in public fields, and moves it
 * to and from bytes. marshall stamps the uri, pushes the fields in declaration order and returns
 * the base class output. unmarshall hands the data to the base class and then pops the fields back
 * in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * AddFriendRevertRedPacket 消息体, uri 26280052
 */
public class PIMCustomAddFriendRevertRedPacket extends ProtoPacket {
    public String content;
    public String extra;
    public String redPacketId;
    public String key;
    public long money;

    @Override
    public byte[] marshall() {
        setUri(26280052);
        pushString16(content);
        pushString16(extra);
        pushString16(redPacketId);
        pushString16(key);
        // money is a 64-bit long and is read back with popInt64.
        pushInt64(money);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        redPacketId = popString16();
        key = popString16();
        money = popInt64();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomAddFriendRevertRedPacket{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", redPacketId=").append(redPacketId);
        sb.append(", key=").append(key);
        sb.append(", money=").append(money);
        sb.append('}');
        return sb.toString();
    }
}
