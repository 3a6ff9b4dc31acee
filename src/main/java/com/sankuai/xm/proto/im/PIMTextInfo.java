/*
 * Carries a text message's content with its font name, size, bold flag and encoding type in public
 * fields, and moves them to and from bytes through the inherited push/pop helpers. marshall writes
 * the five fields in declaration order and unmarshall reads them back in that order, so the two
 * methods must change together.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 文本消息信息
 */
public class PIMTextInfo extends ProtoPacket {
    /**
     * 文本内容(按 cipher_type 编码)
     */
    public String text;
    /**
     * 字体名
     */
    public String font_name;
    /**
     * 字号
     */
    public int font_size;
    /**
     * 是否粗体
     */
    public boolean bold;
    /**
     * 编码类型, 1 到 4 为 Base64
     */
    public short cipher_type;

    @Override
    public byte[] marshall() {
        setUri(26279945);
        pushString16(text);
        pushString16(font_name);
        pushInt(font_size);
        pushBool(bold);
        pushShort(cipher_type);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        text = popString16();
        font_name = popString16();
        font_size = popInt();
        bold = popBool();
        cipher_type = popShort();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMTextInfo{");
        // text is printed as stored; nothing here decodes it by cipher_type.
        s.append("text='").append(text).append('\'');
        s.append(", font_name='").append(font_name).append('\'');
        s.append(", font_size=").append(font_size);
        s.append(", bold=").append(bold);
        s.append(", cipher_type=").append(cipher_type);
        s.append('}');
        return s.toString();
    }
}
