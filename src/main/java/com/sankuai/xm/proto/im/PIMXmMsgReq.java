/*
 * Wraps a user id and a raw payload as a request packet under its own URI. marshall writes uid and
 * then the payload, and unmarshall reads them back in that order. PIMXmMsgRes has the same layout
 * under a different URI.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * 小象IM SDK 与客户端自定义消息通信类
 */

public class PIMXmMsgReq extends ProtoPacket {

    private long uid;

    /**
     * Kept as raw bytes that this class neither builds nor inspects. The getter returns the very
     * array it holds.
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
        setUri(0x01910067);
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
        StringBuilder ret = new StringBuilder("PIMXmMsgReq{");
        ret.append("uid=").append(uid);
        ret.append(", xmpp=").append(xmpp == null ? "null" : Arrays.toString(xmpp));
        ret.append('}');
        return ret.toString();
    }
}
