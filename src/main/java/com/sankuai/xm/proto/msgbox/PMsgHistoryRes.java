/*
 * Holds the reply to a history sync: a user id, a batch of raw message blobs, an int next value, a
 * result code and the request id the reply answers. marshall writes them under the history-result
 * URI, and unmarshall pops them back in the same order.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

import java.util.Arrays;

/**
 * msghistory消息历史同步result
 */
public class PMsgHistoryRes extends ProtoPacket {
    private int rescode;
    private long uid;
    private byte[][] msgs;
    private int next;
    private long requestId;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public byte[][] getMsgs() {
        return msgs;
    }

    public void setMsgs(byte[][] msgs) {
        this.msgs = msgs;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public byte[] marshall() {
        setUri(MsgboxUris.URI_MSG_HISTORY_RES);
        pushInt64(uid);
        // rescode is declared first but travels fourth, after the blobs and next. unmarshall
        // mirrors this order, so both must change together.
        pushBytesArray(msgs);
        pushInt(next);
        pushInt(rescode);
        pushInt64(requestId);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        uid = popInt64();
        msgs = popBytesArray();
        next = popInt();
        rescode = popInt();
        requestId = popInt64();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PMsgHistoryRes{");
        sb.append("uid=").append(uid);
        // Arrays.toString on a byte[][] prints each inner array as a type-and-hash token rather
        // than its bytes, and prints "null" if msgs is unset.
        sb.append(", msgs=").append(Arrays.toString(msgs));
        sb.append(", next=").append(next);
        sb.append(", rescode=").append(rescode);
        sb.append(", requestId=").append(requestId);
        sb.append(", uri=").append(getUri());
        sb.append('}');
        return sb.toString();
    }
}
