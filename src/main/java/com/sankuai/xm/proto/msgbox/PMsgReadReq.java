/*
 * Packs two user ids, fromUid then toUid, under the read-request URI, and reads them back in that
 * same order after the base class has read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PMsgReadReq extends ProtoPacket {

    private long fromUid;
    private long toUid;

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_READ_REQ);
        // Both ids are 64-bit, so swapping these pushes would still decode, but with sender and
        // receiver reversed.
        pushInt64(fromUid);
        pushInt64(toUid);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fromUid = popInt64();
        toUid = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgReadReq{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", toUid=").append(toUid);
        sb.append('}');
        return sb.toString();
    }
}
