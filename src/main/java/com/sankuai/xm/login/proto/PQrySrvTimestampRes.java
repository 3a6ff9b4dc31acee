/*
 * Time reply with lstamp then sstamp, both int64; their difference is the server's lead over the
 * local clock at the time of the request, e.g. 1500 - 1000 = 500.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 对时回复, uri 196620: 请求中的本地时间与服务器时间
 */
public class PQrySrvTimestampRes extends ProtoPacket {
    public long lstamp;
    public long sstamp;

    @Override
    public byte[] marshall() {
        setUri(196620);
        pushInt64(lstamp);
        pushInt64(sstamp);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        lstamp = popInt64();
        sstamp = popInt64();
    }
}
