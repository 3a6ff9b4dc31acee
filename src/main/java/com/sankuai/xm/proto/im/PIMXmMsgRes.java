/*
 * Wraps the reply side of PIMXmMsgReq, with the same uid-plus-payload layout tagged by a different
 * URI. marshall pushes uid before the bytes. unmarshall pops them in that same order after
 * ProtoPacket has parsed the buffer.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 小象IM SDK 与客户端自定义消息响应类
 */

public class PIMXmMsgRes extends ProtoPacket {

    private long uid;

    /**
     * Stored by reference: setXmpp keeps the caller's array and getXmpp hands it back, so later
     * edits to that array change what marshall sends.
     */
    private byte[] xmpp;

    public long getUid() {
        return uid;
    }

    public void setUid( long uid ) {
        this.uid = uid;
    }

    public byte[] getXmpp() {
        return xmpp;
    }

    public void setXmpp( byte[] xmpp ) {
        this.xmpp = xmpp;
    }

    public byte[] marshall() {
        setUri(0x01910068);
        pushInt64(uid);
        pushBytes(xmpp);
        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);
        this.uid = popInt64();
        this.xmpp = popBytes();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMXmMsgRes{");
        ret.append("uid=").append(uid);
        ret.append(", xmpp=").append(xmpp == null ? "null" : Arrays.toString(xmpp));
        ret.append('}');
        return ret.toString();
    }
}
