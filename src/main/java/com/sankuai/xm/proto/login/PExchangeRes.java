/*
 * Key-exchange reply packet. marshall stamps URI_PEXCHANGRES (196711) and writes rescode, then the
 * isencryed byte. unmarshall reads them back in that same order after the base class has read its
 * part.
 */
package com.sankuai.xm.proto.login;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 交换秘钥回复包类
 */
public class PExchangeRes extends ProtoPacket{

    //响应码
    public int rescode;
    //是否加密
    public byte isencryed;

    @Override
    public byte[] marshall() {
        this.setUri(LoginUris.URI_PEXCHANGRES);
        pushInt(rescode);
        pushByte(isencryed);
        return super.marshall();
    }

    @Override
    public void unmarshall(final byte[] data) {
        super.unmarshall(data);
        this.rescode = popInt();
        this.isencryed = popByte();
    }

}
