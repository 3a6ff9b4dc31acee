/*
 * Carries only the uid, written and read as an int64; the uri is set in marshall, not by the
 * constructor.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 登出, uri 196618; 服务端以 196623 回复同样的包体
 */
public class PLogout extends ProtoPacket {
    public long uid;

    @Override
    public byte[] marshall() {
        setUri(196618);
        pushInt64(uid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
    }
}
