/*
 * Identifies an emoticon by category, type and name. The three strings are pushed after the URI in
 * that order and popped in the same order. Because all three share a type, a reordering would not
 * fail; it would only mix the values up.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief IM 表情
 */
public class PIMEmotionInfo extends ProtoPacket {
     /**
     * 表情分类
     */
    public String category;
    /**
     * 表情类别
     */
    public String type;
    /**
     * 表情名字
     */
    public String name;

    @Override
    public byte[] marshall() {
        setUri(26279955);
        pushString16(category);
        pushString16(type);
        pushString16(name);
        return super.marshall();
    }
    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        category = popString16();
        type = popString16();
        name = popString16();
    }
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMEmotionInfo{");
        s.append("category='").append(category).append('\'');
        s.append(", type='").append(type).append('\'');
        s.append(", name='").append(name).append('\'');
        s.append('}');
        return s.toString();
    }
}
