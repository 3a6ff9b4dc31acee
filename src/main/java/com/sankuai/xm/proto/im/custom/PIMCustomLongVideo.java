package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LongVideo 消息体, uri 26280032
 */
public class PIMCustomLongVideo extends ProtoPacket {
    public String key;
    public String thumbUrl;
    public String gifthumb;
    public String extra;
    public String content;

    @Override
    public byte[] marshall() {
        setUri(26280032);
        pushString16(key);
        pushString16(thumbUrl);
        pushString16(gifthumb);
        pushString16(extra);
        pushString16(content);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        key = popString16();
        thumbUrl = popString16();
        gifthumb = popString16();
        extra = popString16();
        content = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomLongVideo{");
        sb.append("key=").append(key);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", gifthumb=").append(gifthumb);
        sb.append(", extra=").append(extra);
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }
}
