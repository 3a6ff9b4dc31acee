/*
 * Login reply: result code, uid, a temporary token, the cookie and the last device data, in that
 * order on the wire; marshall and unmarshall must keep the same field order.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 登录结果, uri 196610
 */
public class PLoginByUidRes extends ProtoPacket {
    public int rescode;
    public long uid;
    public String tmptoken;
    public String cookie;
    public String lastDeviceData;

    @Override
    public byte[] marshall() {
        setUri(196610);
        pushInt(rescode);
        pushInt64(uid);
        pushString16(tmptoken);
        pushString16(cookie);
        pushString16(lastDeviceData);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        rescode = popInt();
        uid = popInt64();
        tmptoken = popString16();
        cookie = popString16();
        lastDeviceData = popString16();
    }
}
