/*
 * Holds one custom message body of four public string fields and moves it to and from bytes.
 * marshall stamps the uri and pushes key, thumbUrl, redPacketId and content, and unmarshall pops
 * them in exactly that order. All four use one string encoding, so any reorder must be made in
 * both methods.
 */
package com.sankuai.xm.proto.im.custom;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * AddFriendRevertVideo 消息体, uri 26280051
 */
public class PIMCustomAddFriendRevertVideo extends ProtoPacket {
    public String key;
    public String thumbUrl;
    public String redPacketId;
    public String content;

    @Override
    public byte[] marshall() {
        setUri(26280051);
        pushString16(key);
        pushString16(thumbUrl);
        pushString16(redPacketId);
        pushString16(content);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] data) {
        super.unmarshall(data);
        key = popString16();
        thumbUrl = popString16();
        redPacketId = popString16();
        content = popString16();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PIMCustomAddFriendRevertVideo{");
        sb.append("key=").append(key);
        sb.append(", thumbUrl=").append(thumbUrl);
        sb.append(", redPacketId=").append(redPacketId);
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }
}
