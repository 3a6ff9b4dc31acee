/*
 * Holds a task result body in public fields: content, an int status, taskId and extra. marshall
 * stamps the uri and pushes them in that order, and unmarshall pops them back identically.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * OffiRedpacketTaskResult 消息体, uri 26280034
 */
public class PIMCustomOffiRedpacketTaskResult extends ProtoPacket {
    public String content;
    public int status;
    public String taskId;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280034);
        pushString16(content);
        // status is the only int and sits between two strings, so its width decides where taskId
        // starts.
        pushInt(status);
        pushString16(taskId);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        status = popInt();
        taskId = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomOffiRedpacketTaskResult{");
        sb.append("content=").append(content);
        sb.append(", status=").append(status);
        sb.append(", taskId=").append(taskId);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
