package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * RevokeMsgHistory 消息体, uri 26280021
 */
public class PIMCustomRevokeMsgHistory extends ProtoPacket {
    private long msgId;
    private int msgType;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public byte[] marshall() {
        setUri(26280021);
        pushInt64(msgId);
        pushInt(msgType);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        msgId = popInt64();
        msgType = popInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomRevokeMsgHistory{");
        sb.append("msgId=").append(msgId);
        sb.append(", msgType=").append(msgType);
        sb.append('}');
        return sb.toString();
    }
}
