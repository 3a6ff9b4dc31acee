/*
 * Describes a voice clip as a packet: its URL, a codec code, a duration and an upload stamp, held
 * in public fields with no accessors. marshall sets the URI and pushes a string, two shorts and a
 * long in that order. unmarshall pops the same sequence after the base class takes the body.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 语音信息
 */
public class PIMAudioInfo extends ProtoPacket {
    /**
     * 语音URL
     */
    public String url;
    /**
     *语音格式
     */
    public short codec;
    /**
     *语音时长
     */
    public short duration;
    /**
     *语音上传时间戳
     */
    public long stamp;

    @Override
    public byte[] marshall() {
        setUri(26279946);
        pushString16(url);
        pushShort(codec);
        pushShort(duration);
        pushInt64(stamp);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        url = popString16();
        codec = popShort();
        duration = popShort();
        stamp = popInt64();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("PIMAudioInfo{");
        s.append("url=").append(url);
        // codec is wrapped in quotes here even though it is a short.
        s.append(", codec='").append(codec).append('\'');
        s.append(", duration=").append(duration);
        s.append(", stamp=").append(stamp);
        s.append('}');
        return s.toString();
    }
}
