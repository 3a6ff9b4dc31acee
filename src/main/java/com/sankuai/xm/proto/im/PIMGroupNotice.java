/*
 * Broadcast notice to a group, holding a target group id, a notice type, a string payload and a
 * timestamp in private fields behind getters and setters. marshall sets the URI and pushes a long,
 * an int, a string and a long in that order. unmarshall lets the base class take the body and pops
 * the same four values back into the fields.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief IM 通知消息包 -- 广播
 */
public class PIMGroupNotice extends ProtoPacket{
    /** 群组ID */
    private long toGuid;
    /** 消息类型 */
    private int type;
    /** 消息数据 */
    private String data;
    /** 时间戳 */
    private long cts;

    public long getToGuid() {
        return toGuid;
    }

    public void setToGuid(long toGuid) {
        this.toGuid = toGuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCts() {
        return cts;
    }

    public void setCts(long cts) {
        this.cts = cts;
    }

    @Override
    public byte[] marshall() {
        setUri(26279964);
        pushInt64(toGuid);
        pushInt(type);
        // data is a single string, so any structured payload must be turned into text before
        // setData.
        pushString16(data);
        pushInt64(cts);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        this.toGuid = popInt64();
        this.type = popInt();
        this.data = popString16();
        this.cts = popInt64();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMGroupNotice{");
        s.append("toGuid=").append(toGuid);
        s.append(", type=").append(type);
        s.append(", data='").append(data).append('\'');
        s.append(", cts=").append(cts);
        s.append('}');
        return s.toString();
    }

}
