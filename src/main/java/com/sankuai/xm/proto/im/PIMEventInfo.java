/*
 * Carries an event message as two strings, a type and a text, which are pushed in that order after
 * this type's URI and popped back in the same order by unmarshall.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief IM 事件信息
 */
public class PIMEventInfo extends ProtoPacket {
    /**
     * 消息类型
     */
    public String type;
    /**
     * 消息文本
     */
    public String text;

    @Override
    public byte[] marshall() {
        setUri(26279956);
        pushString16(type);
        pushString16(text);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        type = popString16();
        text = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMEventInfo{");
        s.append("type='").append(type).append('\'');
        s.append(", text='").append(text).append('\'');
        s.append('}');
        return s.toString();
    }
}
