/*
 * Packs a uid and an appid, as an 8-byte long then a 2-byte short, under uri 0, and reads them
 * back in that order. The body is always 10 bytes, so the packet is 20.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 群聊拉取历史消息时携带的用户参数
 */
public class UserParam extends ProtoPacket {

    /**
     * 用户id
     */
    public long uid;

    /**
     * 用户的appid
     */
    public short appid;

    @Override
    public byte[] marshall() {
        setUri(0);
        pushInt64(uid);
        pushShort(appid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        appid = popShort();
    }

    @Override
    public String toString() {
        return "UserParam{uid=" + uid + ", appid=" + appid + '}';
    }
}
