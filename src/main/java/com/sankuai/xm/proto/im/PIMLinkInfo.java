/*
 * Carries a link preview as four strings: a title, a thumbnail image, content and the target link.
 * marshall pushes them in that order after setting the URI, and unmarshall pops them in the same
 * order into the public fields.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 链接
 */
public class PIMLinkInfo extends ProtoPacket {
    /**
     * 标题
     */
    public String title;
    /**
     * 缩略图
     */
    public String image;
    /**
     * 内容
     */
    public String content;
    /**
     * 链接
     */
    public String link;

    @Override
    public byte[] marshall() {
        setUri(26279950);
        // The order title, image, content, link is the layout unmarshall expects, and since all
        // four are strings a mismatch would go unnoticed.
        pushString16(title);
        pushString16(image);
        pushString16(content);
        pushString16(link);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        title = popString16();
        image = popString16();
        content = popString16();
        link = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMLinkInfo{");
        s.append("title='").append(title).append('\'');
        s.append(", image='").append(image).append('\'');
        s.append(", content='").append(content).append('\'');
        s.append(", link='").append(link).append('\'');
        s.append('}');
        return s.toString();
    }
}
