/*
 * Serializes a POrCfcircle body under its fixed uri. marshall and unmarshall walk the same fifteen
 * fields in declaration order: eight length-prefixed UTF-8 strings, six 8-byte longs and one byte.
 * praiseCount sits among the string fields rather than with the other longs. Any change to one
 * order must be mirrored in the other. With every string null the body is 8×2 + 6×8 + 1 = 65
 * bytes, or 75 with the header.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * POrCfcircle 消息体, uri 26279970
 */
public class PIMCustomPOrCfcircle extends ProtoPacket {
    public String fcVideoUrl;
    public String commentVideoUrl;
    public String username;
    public String fcThumbUrl;
    public String commentThumbUrl;
    public long praiseCount;
    public String headurl;
    public String atusername;
    public long fcid;
    public long uid;
    public long atid;
    public long cts;
    public long themeid;
    public byte type;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26279970);
        pushString16(fcVideoUrl);
        pushString16(commentVideoUrl);
        pushString16(username);
        pushString16(fcThumbUrl);
        pushString16(commentThumbUrl);
        // praiseCount travels between commentThumbUrl and headurl, so it must keep that slot in
        // both methods.
        pushInt64(praiseCount);
        pushString16(headurl);
        pushString16(atusername);
        pushInt64(fcid);
        pushInt64(uid);
        pushInt64(atid);
        pushInt64(cts);
        pushInt64(themeid);
        // type is one signed byte, read back with popByte at the same position just before extra.
        pushByte(type);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fcVideoUrl = popString16();
        commentVideoUrl = popString16();
        username = popString16();
        fcThumbUrl = popString16();
        commentThumbUrl = popString16();
        praiseCount = popInt64();
        headurl = popString16();
        atusername = popString16();
        fcid = popInt64();
        uid = popInt64();
        atid = popInt64();
        cts = popInt64();
        themeid = popInt64();
        type = popByte();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomPOrCfcircle{");
        sb.append("fcVideoUrl=").append(fcVideoUrl);
        sb.append(", commentVideoUrl=").append(commentVideoUrl);
        sb.append(", username=").append(username);
        sb.append(", fcThumbUrl=").append(fcThumbUrl);
        sb.append(", commentThumbUrl=").append(commentThumbUrl);
        sb.append(", praiseCount=").append(praiseCount);
        sb.append(", headurl=").append(headurl);
        sb.append(", atusername=").append(atusername);
        sb.append(", fcid=").append(fcid);
        sb.append(", uid=").append(uid);
        sb.append(", atid=").append(atid);
        sb.append(", cts=").append(cts);
        sb.append(", themeid=").append(themeid);
        sb.append(", type=").append(type);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
