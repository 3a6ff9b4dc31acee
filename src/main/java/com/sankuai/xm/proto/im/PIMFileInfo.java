/*
 * Describes a file attachment by id, URL, name, format, size and a token. marshall sets the URI
 * and pushes four strings, then one int, then a fifth string. unmarshall must pop in exactly that
 * order, so the int read falls between format and token.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 文件消息扩展
 */
public class PIMFileInfo extends ProtoPacket {
    /**
     * 文件ID
     */
    public String id;
    /**
     *文件URL
     */
    public String url;
    /**
     *文件名
     */
    public String name;
    /**
     *文件格式, jpg, txt等
     */
    public String format;
    /**
     *文件大小
     */
    public  int size;

    /**
     *文件 token
     */
    public String token;

    @Override
    public byte[] marshall() {
        setUri(26279952);
        pushString16(id);
        pushString16(url);
        pushString16(name);
        pushString16(format);
        // size is a 32-bit int, so values above Integer.MAX_VALUE cannot be carried in this field.
        pushInt(size);
        pushString16(token);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        id = popString16();
        url = popString16();
        name = popString16();
        format = popString16();
        size = popInt();
        token = popString16();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMFileInfo{");
        s.append("id='").append(id).append('\'');
        s.append(", url='").append(url).append('\'');
        s.append(", name='").append(name).append('\'');
        s.append(", format='").append(format).append('\'');
        s.append(", size=").append(size);
        s.append(", token='").append(token).append('\'');
        s.append('}');
        return s.toString();
    }
}
