/*
 * Encodes and decodes a response of three longs (fromUid, msgId and cts) under
 * URI_PUB_MSG_BODY_RES. marshall pushes them after setting the URI, and unmarshall pops them after
 * super.unmarshall.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

public class PPubMsgBodyRes extends ProtoPacket {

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
        setUri(MsgboxUris.URI_PUB_MSG_BODY_RES);

        pushInt64(fromUid);
        pushInt64(msgId);
        pushInt64(cts);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);

        // All three fields are longs, so reading them in a different order than marshall wrote
        // them would raise no error but would silently swap the values.
        fromUid = popInt64();
        msgId = popInt64();
        cts = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PPubMsgBodyRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgId=").append(msgId);
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
