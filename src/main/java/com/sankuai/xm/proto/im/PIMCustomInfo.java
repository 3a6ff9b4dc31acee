/*
 * Holds a templated custom message made of five strings: template name, title, body text, link
 * caption and link target. marshall sets the URI and pushes the five strings in that order, and
 * unmarshall reads them back in the same order. Every slot has the same type, so swapping two
 * pushes would raise no error but would swap the fields on the receiving side.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief IM 自定义消息信息
 */
public class PIMCustomInfo extends ProtoPacket {
    /** 模板名称 */
    public String templateName;
    /** 标题 */
    public String contentTitle;
    /** 正文 */
    public String content;
    /** 跳转文案 */
    public String linkName;
    /** 跳转链接 */
    public String link;

    @Override
    public byte[] marshall() {
        setUri(26279965);
        pushString16(templateName);
        pushString16(contentTitle);
        pushString16(content);
        pushString16(linkName);
        pushString16(link);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        this.templateName = popString16();
        this.contentTitle = popString16();
        this.content = popString16();
        this.linkName = popString16();
        this.link = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMCustomInfo{");
        s.append("templateName='").append(templateName).append('\'');
        s.append(", contentTitle='").append(contentTitle).append('\'');
        s.append(", content='").append(content).append('\'');
        s.append(", linkName='").append(linkName).append('\'');
        s.append(", link='").append(link).append('\'');
        s.append('}');
        return s.toString();
    }
}
