/*
 * Time query carrying only the client's local timestamp as an int64, which the reply returns
 * beside the server time.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 对时请求, uri 196619
 */
public class PQrySrvTimestamp extends ProtoPacket {
    public long lstamp;

    @Override
    public byte[] marshall() {
        setUri(196619);
        pushInt64(lstamp);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        lstamp = popInt64();
    }
}
