/*
 * LBS reply whose body is a packet array; unmarshall asks popPacketArray for PAddr elements and
 * casts the result.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LBS回复, uri 131074
 */
public class PLvsRes extends ProtoPacket {
    public PAddr[] addrs;

    @Override
    public byte[] marshall() {
        setUri(131074);
        pushPacketArray(addrs);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        addrs = (PAddr[]) popPacketArray(PAddr.class);
    }
}
