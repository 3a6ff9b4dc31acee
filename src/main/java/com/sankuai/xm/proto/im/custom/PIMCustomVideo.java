/*
 * Describes a video message: text, ids, type strings, thumbnail and local URLs, duration, size,
 * width, height, a timestamp, a status byte and several spare strings. marshall writes nineteen
 * fields using push calls of mixed widths, and unmarshall reads them back with the matching pops
 * in the same sequence. The wire order is set by these two methods, not by the order the fields
 * are declared in, so both methods must be changed together whenever a field is added or moved.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * 视频消息
 *
 */
public class PIMCustomVideo extends ProtoPacket {
    public String content;
    public String extra;
    public String videoId;
    public String type;
    public String subType;
    public String subDict;
    public String version;
    public String thumbUrl;
    public String localUrl;
    public int duration;
    public int size;
    public String extra1;
    public String extra2;
    public String extra3;
    /**
     * width and height are Java shorts, so they cannot hold values above 32767.
     */
    public short width;
    public short height;
    public long timestamp;
    /**
     * status is a single signed byte with a range of -128 to 127.
     */
    public byte status;
    public String gifthumb;

    @Override
    public byte[] marshall() {
        setUri(26279966);
        pushString16(content);
        pushString16(extra);
        pushString16(videoId);
        pushString16(type);
        pushString16(subType);
        pushString16(subDict);
        pushString16(version);
        pushString16(thumbUrl);
        pushString16(localUrl);
        // The nine strings are followed by the numeric block: two ints, two shorts, an int64 and a
        // byte. extra1 to extra3 and gifthumb come after this block on the wire, even though
        // extra1 to extra3 are declared before width.
        pushInt(duration);
        pushInt(size);
        pushShort(width);
        pushShort(height);
        pushInt64(timestamp);
        pushByte(status);
        pushString16(extra1);
        pushString16(extra2);
        pushString16(extra3);
        pushString16(gifthumb);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        // Each pop must match the width of the push at the same position. Reading duration with
        // popShort, for example, would shift size, width and every later field.
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        videoId = popString16();
        type = popString16();
        subType = popString16();
        subDict = popString16();
        version = popString16();
        thumbUrl = popString16();
        localUrl = popString16();
        duration = popInt();
        size = popInt();
        width = popShort();
        height = popShort();
        timestamp = popInt64();
        status = popByte();
        extra1 = popString16();
        extra2 = popString16();
        extra3 = popString16();
        gifthumb = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomVideo{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", videoId=").append(videoId);
        sb.append(", type=").append(type);
        sb.append(", subType=").append(subType);
        sb.append(", subDict=").append(subDict);
        sb.append(", version=").append(version);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", localUrl=").append(localUrl);
        sb.append(", duration=").append(duration);
        sb.append(", size=").append(size);
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", timestamp=").append(timestamp);
        sb.append(", status=").append(status);
        sb.append(", extra1=").append(extra1);
        sb.append(", extra2=").append(extra2);
        sb.append(", extra3=").append(extra3);
        sb.append(", gifthumb=").append(gifthumb);
        sb.append('}');
        return sb.toString();
    }
}
