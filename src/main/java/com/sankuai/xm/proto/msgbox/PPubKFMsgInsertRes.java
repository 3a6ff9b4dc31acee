/*
 * Response to the pub KF insert. It carries three 64-bit values, fromUid, msgId and cts, under its
 * own response URI. marshall pushes them in that order and unmarshall pops them back the same way
 * after the base class has read its part.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubKFMsgInsertRes extends ProtoPacket {

    private long fromUid;
    private long msgId;
    private long cts;

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_PUB_KF_MSG_INSERT_RES);
        // All three fields share one width, so a reordering would decode without error but swap
        // values. Keep this order identical to the one in unmarshall.
        pushInt64(fromUid);
        pushInt64(msgId);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        fromUid = popInt64();
        msgId = popInt64();
        cts = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubKFMsgInsertRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgId=").append(msgId);
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
