package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * OffiTask 消息体, uri 26280035
 */
public class PIMCustomOffiTask extends ProtoPacket {
    public String content;
    public String taskId;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280035);
        pushString16(content);
        pushString16(taskId);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        taskId = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomOffiTask{");
        sb.append("content=").append(content);
        sb.append(", taskId=").append(taskId);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
