/*
 * Holds one custom video body of nine strings and a status byte in public fields, and moves it to
 * and from bytes. marshall stamps the uri and pushes the fields in declaration order, and
 * unmarshall pops them in that same order.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * NyedVideo 消息体, uri 26280024
 */
public class PIMCustomNyedVideo extends ProtoPacket {
    public String subDict;
    /**
     * The only non-string field, one byte wide and second on the wire; reading it with a wider pop
     * would shift videoId and everything after it.
     */
    public byte status;
    public String videoId;
    public String thumbUrl;
    public String extra1;
    public String content;
    /**
     * type and subType are strings here, unlike the int type field of other bodies in this
     * package.
     */
    public String type;
    public String subType;
    public String version;
    public String gifthumb;

    @Override
    public byte[] marshall() {
        setUri(26280024);
        pushString16(subDict);
        pushByte(status);
        pushString16(videoId);
        pushString16(thumbUrl);
        pushString16(extra1);
        pushString16(content);
        pushString16(type);
        pushString16(subType);
        pushString16(version);
        pushString16(gifthumb);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        subDict = popString16();
        status = popByte();
        videoId = popString16();
        thumbUrl = popString16();
        extra1 = popString16();
        content = popString16();
        type = popString16();
        subType = popString16();
        version = popString16();
        gifthumb = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomNyedVideo{");
        sb.append("subDict=").append(subDict);
        sb.append(", status=").append(status);
        sb.append(", videoId=").append(videoId);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", extra1=").append(extra1);
        sb.append(", content=").append(content);
        sb.append(", type=").append(type);
        sb.append(", subType=").append(subType);
        sb.append(", version=").append(version);
        sb.append(", gifthumb=").append(gifthumb);
        sb.append('}');
        return sb.toString();
    }
}
