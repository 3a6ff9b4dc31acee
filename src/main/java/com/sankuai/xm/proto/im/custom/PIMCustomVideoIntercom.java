/*
 * Carries a video id, a thumbnail URL and an extra string. marshall pushes them in that order
 * under a URI of its own, and unmarshall pops them in the same order after the base class takes
 * the bytes.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomVideoIntercom extends ProtoPacket {
    public String videoId;
    public String thumbUrl;
    public String extra;

    @Override
    public byte[] marshall() {
        setUri(26280017);
        pushString16(videoId);
        pushString16(thumbUrl);
        pushString16(extra);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        videoId = popString16();
        thumbUrl = popString16();
        extra = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMVideoInfo{");
        sb.append("videoId=").append(videoId);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", extra=").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
