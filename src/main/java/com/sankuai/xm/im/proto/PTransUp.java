/*
 * Serialises an upstream pass-through packet. It sets uri 1966080004, then writes the service id,
 * the sender uid and the inner packet bytes, and reads them back in that same order.
 */
package com.sankuai.xm.im.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 上行透传包, uri 1966080004: 服务id, 发送者uid, 内层完整包
 */
public class PTransUp extends ProtoPacket {
    public short svid;
    public long uid;
    public byte[] buf;

    @Override
    public byte[] marshall() {
        setUri(1966080004);
        pushShort(svid);
        pushInt64(uid);
        pushBytes(buf);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        svid = popShort();
        uid = popInt64();
        buf = popBytes();
    }
}
