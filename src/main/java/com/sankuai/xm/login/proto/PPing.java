/*
 * Heartbeat with the uid and a local timestamp as two int64s; since the reply echoes the packet,
 * its lstamp is the value the client sent.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 心跳, uri 196611, 服务端原样回复
 */
public class PPing extends ProtoPacket {
    public long uid;
    public long lstamp;

    @Override
    public byte[] marshall() {
        setUri(196611);
        pushInt64(uid);
        pushInt64(lstamp);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        lstamp = popInt64();
    }
}
