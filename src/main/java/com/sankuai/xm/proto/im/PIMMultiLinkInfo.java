/*
 * Bundles several links as a short count plus a single content string. The count is pushed before
 * the string and both are popped back in that order.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 批量链接消息
 */
public class PIMMultiLinkInfo extends ProtoPacket {
    /**
     * 链接数目
     */
    public short num;
    /**
     * 链接json对象
     */
    public String content;
    @Override
    public byte[] marshall() {
        setUri(26279951);
        pushShort(num);
        pushString16(content);
        return super.marshall();
    }
    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        // num and content are read independently; nothing here derives one from the other.
        num = popShort();
        content = popString16();
    }
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMMultiLinkInfo{");
        s.append("num=").append(num);
        // content is logged under the label links.
        s.append(", links=").append(content);
        s.append('}');
        return s.toString();
    }
}
