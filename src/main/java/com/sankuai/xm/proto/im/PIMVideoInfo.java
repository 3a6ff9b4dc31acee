/*
 * Encodes a video message as a packet under its own URI: two URLs, duration, size, width, height,
 * a timestamp and a token, all held in public fields. marshall writes the fields in that order.
 * unmarshall reads them back in the same order once ProtoPacket has parsed the buffer.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 小象IM SDK视频消息类
 */

public class PIMVideoInfo extends ProtoPacket {

    public String videoUrl;

    public String screenshotUrl;

    public int duration;

    public int size;

    /**
     * width and height are shorts, so a dimension above 32767 cannot be stored without a cast that
     * changes its value.
     */
    public short width;

    public short height;

    public long timestamp;

    public String token;

    public byte[] marshall() {
        setUri(0x0191000B);

        pushString16(videoUrl);
        pushString16(screenshotUrl);
        pushInt(duration);
        pushInt(size);
        pushShort(width);
        pushShort(height);
        pushInt64(timestamp);
        pushString16(token);

        return super.marshall();
    }

    public void unmarshall( byte[] buf ) {
        super.unmarshall(buf);

        videoUrl = popString16();
        screenshotUrl = popString16();
        duration = popInt();
        size = popInt();
        width = popShort();
        height = popShort();

        timestamp = popInt64();
        // token is last on the wire, so a field added after it here must also be pushed after
        // token in marshall.
        token = popString16();
    }

    public String toString() {
        StringBuilder ret = new StringBuilder("PIMVideoInfo{");
        ret.append("videoUrl=").append(videoUrl);
        ret.append(", screenshotUrl=").append(screenshotUrl);
        ret.append(", duration=").append(duration);
        ret.append(", size=").append(size);
        ret.append(", width=").append(width);
        ret.append(", height=").append(height);
        ret.append(", timestamp=").append(timestamp);
        ret.append(", token=\'").append(token).append('\'');
        ret.append('}');
        return ret.toString();
    }
}
