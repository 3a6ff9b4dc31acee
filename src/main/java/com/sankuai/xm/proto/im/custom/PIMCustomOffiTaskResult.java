/*
 * Serializes an OffiTaskResult body under its fixed uri. marshall pushes content, taskId, status
 * and extra in that order, and unmarshall pops them back in the same order once the base header
 * has been read, so the two lists must change together. With every string null the body is 2+2+4+2
 * = 10 bytes and the whole packet is 20.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * OffiTaskResult 消息体, uri 26280036
 */
public class PIMCustomOffiTaskResult extends ProtoPacket {
    public String content;
    public String taskId;
    public int status;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280036);
        pushString16(content);
        pushString16(taskId);
        pushInt(status);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        taskId = popString16();
        status = popInt();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomOffiTaskResult{");
        sb.append("content=").append(content);
        sb.append(", taskId=").append(taskId);
        sb.append(", status=").append(status);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
