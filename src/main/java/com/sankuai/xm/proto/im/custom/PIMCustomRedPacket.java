/*
 * Serializes a RedPacket body under its fixed uri as six length-prefixed UTF-8 strings in
 * declaration order, and unmarshall pops them in the same order. totalamount and version are
 * strings on the wire, not numbers. With all six null the body is 12 bytes and the packet is 22.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RedPacket 消息体, uri 26279967
 */
public class PIMCustomRedPacket extends ProtoPacket {
    public String content;
    public String extra;
    public String totalamount;
    public String version;
    public String rid;
    public String type;

    @Override
    public byte[] marshall() {
        setUri(26279967);
        pushString16(content);
        pushString16(extra);
        pushString16(totalamount);
        pushString16(version);
        pushString16(rid);
        // type is the last field and is a string, unlike the byte type field of other bodies in
        // this package.
        pushString16(type);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        totalamount = popString16();
        version = popString16();
        rid = popString16();
        type = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRedPacket{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", totalamount=").append(totalamount);
        sb.append(", version=").append(version);
        sb.append(", rid=").append(rid);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }
}
