/*
 * Login request body: fields are pushed in declaration order, strings as String16, and unmarshall
 * pops them in the same order, so adding or moving a field means changing both methods and the
 * server's layout together.
 */
package com.sankuai.xm.login.proto;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 按uid登录, uri 196609
 */
public class PLoginByUid extends ProtoPacket {
    public long uid;
    public short os;
    public int sdkversion;
    public String deviceId;
    public String cookie;
    public String version;
    public byte deviceType;
    public String push_token;
    public String deviceData;

    @Override
    public byte[] marshall() {
        setUri(196609);
        pushInt64(uid);
        pushShort(os);
        pushInt(sdkversion);
        pushString16(deviceId);
        pushString16(cookie);
        pushString16(version);
        pushByte(deviceType);
        pushString16(push_token);
        pushString16(deviceData);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        os = popShort();
        sdkversion = popInt();
        deviceId = popString16();
        cookie = popString16();
        version = popString16();
        deviceType = popByte();
        push_token = popString16();
        deviceData = popString16();
    }

    @Override
    public String toString() {
        // Leaves out cookie and push_token, so logging this packet doesn't print them.
        return "PLoginByUid{uid=" + uid + ", os=" + os + ", sdkversion=" + sdkversion + ", deviceId=" + deviceId
                + ", version=" + version + ", deviceType=" + deviceType + ", deviceData=" + deviceData + '}';
    }
}
