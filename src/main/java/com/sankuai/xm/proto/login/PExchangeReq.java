/*
 * Key-exchange request packet. marshall stamps URI_PEXCHANGREQ (196710) and writes keyType, key,
 * then extern. unmarshall lets the base class read first, then pops the same three fields in that
 * order, so the two sequences must change together.
 */
package com.sankuai.xm.proto.login;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 交换秘钥请求包类
 */
public class PExchangeReq extends ProtoPacket{

    //秘钥id
    public short       keyType;
    //秘钥
    public byte key[];
    //扩展信息
    public byte extern[];

    @Override
    public byte[] marshall() {
        this.setUri(LoginUris.URI_PEXCHANGREQ);
        pushShort(keyType);
        pushBytes(key);
        pushBytes(extern);
        return super.marshall();
    }

    @Override
    public void unmarshall(final byte[] data) {
        super.unmarshall(data);
        this.keyType = popShort();
        this.key = popBytes();
        this.extern = popBytes();
    }

}
