/*
 * Holds a video message body of five strings in public fields, and subclasses such as
 * PIMCustomFcToLongVideo reuse that layout under another uri. marshall stamps bodyUri and pushes
 * key, thumbUrl, gifthumb, extra and content in that order, and unmarshall pops them the same way.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * LongVideo 消息体, uri 26280032; the classes that extend it share its fields under their own uri
 */
public class PIMCustomLongVideo extends ProtoPacket {
    public String key;
    public String thumbUrl;
    public String gifthumb;
    public String extra;
    public String content;

    /**
     * Set once by a constructor: the public one supplies this class's own uri and the protected
     * one a subclass's.
     */
    private final int bodyUri;

    public PIMCustomLongVideo() {
        this(26280032);
    }

    protected PIMCustomLongVideo(int bodyUri) {
        this.bodyUri = bodyUri;
    }

    @Override
    public byte[] marshall() {
        setUri(bodyUri);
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
        StringBuilder sb = new StringBuilder(getClass().getSimpleName() + "{");
        sb.append("key=").append(key);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", gifthumb=").append(gifthumb);
        sb.append(", extra=").append(extra);
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }
}
