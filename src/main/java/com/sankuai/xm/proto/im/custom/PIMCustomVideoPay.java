/*
 * Encodes a paid-video message. It carries the content, extra, videoId, type and momey strings,
 * then a uid, then username and headurl, then three spare strings. marshall pushes these eleven
 * fields in that order, and unmarshall pops them in the same order after the base class reads the
 * bytes. The amount travels as the string momey.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

public class PIMCustomVideoPay extends ProtoPacket {
    public String content;
    public String extra;
    public String videoId;
    public String type;
    public String momey;
    /**
     * uid is a boxed Long, unlike the primitive ids in the other packets, so toString prints null
     * for it if it was never assigned.
     */
    public Long uid;
    public String username;
    public String headurl;
    public String extra1;
    public String extra2;
    public String extra3;

    @Override
    public byte[] marshall() {
        setUri(26280022);
        pushString16(content);
        pushString16(extra);
        pushString16(videoId);
        pushString16(type);
        pushString16(momey);
        // uid is the only numeric field and sits between two runs of strings, so it must be pushed
        // and popped at exactly this position.
        pushInt64(uid);
        pushString16(username);
        pushString16(headurl);
        pushString16(extra1);
        pushString16(extra2);
        pushString16(extra3);

        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        content = popString16();
        extra = popString16();
        videoId = popString16();
        type = popString16();
        momey = popString16();
        uid = popInt64();
        username = popString16();
        headurl = popString16();
        extra1 = popString16();
        extra2 = popString16();
        extra3 = popString16();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PIMCustomVideoPay{");
        sb.append("content=").append(content);
        sb.append(", extra=").append(extra);
        sb.append(", videoId=").append(videoId);
        sb.append(", type=").append(type);
        sb.append(", momey=").append(momey);
        sb.append(", uid=").append(uid);
        sb.append(", username=").append(username);
        sb.append(", headurl=").append(headurl);
        sb.append(", extra1=").append(extra1);
        sb.append(", extra2=").append(extra2);
        sb.append(", extra3=").append(extra3);
        sb.append('}');
        return sb.toString();
    }
}
