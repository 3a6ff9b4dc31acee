/*
 * Answers a group store request with the sender id, the stored message id and a timestamp, written
 * as three int64 values under the insert-group-result URI. marshall and unmarshall keep the order
 * fromUid, msgId, cts. The group2 result carries the same fields in the same order, so the URI
 * alone distinguishes the two.
 */
package com.sankuai.xm.proto.msgbox;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 群消息存储回应
 */
public class PMsgInsertGroupRes extends ProtoPacket {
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
        setUri(MsgboxUris.URI_MSG_INSERT_GROUP_RES);
        pushInt64(fromUid);
        pushInt64(msgId);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // ProtoPacket consumes the data before the three body values are popped.
        super.unmarshall(data);
        fromUid = popInt64();
        msgId = popInt64();
        cts = popInt64();
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PMsgInsertGroupRes{");
        sb.append("fromUid=").append(fromUid);
        sb.append(", msgId=").append(msgId);
        sb.append(", cts=").append(cts);
        sb.append('}');
        return sb.toString();
    }
}
