/*
 * Encodes a contact card (uid, name and head image URL) as a packet under its own URI. Its public
 * fields are set directly, with no accessors. marshall and unmarshall handle the three fields in
 * the same order.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 小象IM SDK名片消息类
 */

public class PIMVCardInfo extends ProtoPacket {

    public long uid;

    public String name;

    public String headUrl;

    public byte[] marshall() {
        setUri(0x01910012);

        pushInt64(uid);
        // Both strings go through pushString16 and must be read back with popString16, name before
        // headUrl.
        pushString16(name);
        pushString16(headUrl);

        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);

        uid = popInt64();
        name = popString16();
        headUrl = popString16();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMVCardInfo{");
        ret.append("uid=").append(uid);
        ret.append(", name=\'").append(name).append('\'');
        ret.append(", headUrl=\'").append(headUrl).append('\'');
        ret.append('}');
        return ret.toString();
    }
}
