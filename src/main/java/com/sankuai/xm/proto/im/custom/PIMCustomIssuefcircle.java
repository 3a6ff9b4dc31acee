/*
 * Holds one custom message body of three longs and two strings in public fields. marshall stamps
 * the uri and pushes fcid, themeid, username, uid and extra in that order, and unmarshall pops
 * them back in that order. The alternating 64-bit and string fields must line up exactly in both
 * methods.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * Issuefcircle 消息体, uri 26279969
 */
public class PIMCustomIssuefcircle extends ProtoPacket {
    public long fcid;
    public long themeid;
    public String username;
    public long uid;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279969);
        pushInt64(fcid);
        pushInt64(themeid);
        pushString16(username);
        pushInt64(uid);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fcid = popInt64();
        themeid = popInt64();
        username = popString16();
        uid = popInt64();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomIssuefcircle{");
        sb.append("fcid=").append(fcid);
        sb.append(", themeid=").append(themeid);
        sb.append(", username=").append(username);
        sb.append(", uid=").append(uid);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
