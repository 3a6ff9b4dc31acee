/*
 * Serializes a SystemBlockFriend body holding a single 8-byte uid under its fixed uri. The body is
 * always 8 bytes, so every marshalled packet is 18 bytes long.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * SystemBlockFriend 消息体, uri 26280018
 */
public class PIMCustomSystemBlockFriend extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(26280018);
        pushInt64(uid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemBlockFriend{");
        sb.append("uid=").append(uid);
        sb.append('}');
        return sb.toString();
    }
}
