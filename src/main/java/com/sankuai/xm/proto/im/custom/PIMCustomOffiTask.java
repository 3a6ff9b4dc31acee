/*
 * Holds a three-string task body of content, taskId and extra, used directly and by
 * PIMCustomOffiRedpacketTask under a different uri. marshall stamps bodyUri and pushes the fields
 * in that order, and unmarshall pops them in the same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * OffiTask 消息体, uri 26280035; the classes that extend it share its fields under their own uri
 */
public class PIMCustomOffiTask extends ProtoPacket {
    public String content;
    public String taskId;
    public String extra;

    /**
     * Chosen once by a constructor and read only by marshall.
     */
    private final int bodyUri;

    public PIMCustomOffiTask() {
        this(26280035);
    }

    protected PIMCustomOffiTask(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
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
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("content=").append(content);
        sb.append(", taskId=").append(taskId);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
