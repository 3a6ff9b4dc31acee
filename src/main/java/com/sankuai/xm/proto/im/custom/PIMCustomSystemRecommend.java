/*
 * Carries a system recommendation message as three strings, content, version and extra. marshall
 * pushes them in that order and unmarshall pops them back in the same order; toString lists all
 * three.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 系统推荐的消息协议
 *
 */
public class PIMCustomSystemRecommend extends ProtoPacket {
    public String content;
    public String version;
    public String extra;

    @Override
    public byte[] marshall() {
        // Every field is pushed before super.marshall() is called and its bytes are returned. This
        // push order must match the pop order in unmarshall.
        setUri(26279989);
        pushString16(content);
        pushString16(version);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        version = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomSystemRecommend{");
        sb.append("content=").append(content);
        sb.append(", version=").append(version);
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
