/*
 * Response to the without-list insert. It holds the same three 64-bit values as PMsgInsertRes in
 * the same order, and is told apart only by the URI set in marshall. Lombok generates the
 * accessors.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PMsgInsertWithoutListRes extends ProtoPacket {

    private long fromUid;
    private long msgId;
    private long cts;

    /**
     * The no-argument constructor lets the packet be created empty and then filled by the setters
     * or by unmarshall.
     */
    public PMsgInsertWithoutListRes() { }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_INSERT_WITHOUT_LIST_RES);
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
        final StringBuilder sb = new StringBuilder("PMsgInsertWithoutListRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgId=").append(msgId);
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
