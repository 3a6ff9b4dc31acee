/*
 * Wraps a single 64-bit uid for the unblock notice. marshall pushes it as an int64 under this
 * class's own URI, and unmarshall pops it back after the base class has taken the bytes.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 解除拉黑的通知消息协议
 *
 */
public class PIMCustomSystemUnBlockFriend extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(26280019);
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
        StringBuilder sb = new StringBuilder("PIMCustomSystemUnBlockFriend{");
        sb.append(", uid=").append(uid);
        sb.append('}');
        return sb.toString();
    }
}
