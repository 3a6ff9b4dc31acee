/*
 * Describes an image message with seven string fields: thumbnail URL and size, original URL, a
 * local path, a caption, extra data and a business type. marshall sets the URI and pushes them in
 * declaration order, and unmarshall pops them in the same order. Because every field is a string,
 * a change made in the wrong order would swap values without any error.
 */
package com.sankuai.xm.proto.im;

import com.sankuai.xm.protobase.ProtoPacket;

/**
 * @brief 图片消息信息
 */
public class PIMImageInfo extends ProtoPacket {
    
    /**
     * 缩略图的URL
     */
    public String thumbImageUrl;
    /**
     *缩略图的大小
     */
    public String thumbSize;
    /**
     * 原图的URL
     */
    public String originalImageUrl;
    /**
     * 原图的本地路径
     */
    public String localImagePath;
    /**
     * 图片描述
     */
    public String content;
    /**
     * 附加信息
     */
    public String extra;
    /**
     * 业务类型
     */
    public String type;

    @Override
    public byte[] marshall() {
        setUri(26279948);
        pushString16(thumbImageUrl);
        // thumbSize goes on the wire as a string, not as a number.
        pushString16(thumbSize);
        pushString16(originalImageUrl);
        // localImagePath is pushed along with the other fields, so the sender's local path is part
        // of the packet body.
        pushString16(localImagePath);
        pushString16(content);
        pushString16(extra);
        pushString16(type);
        return super.marshall();
    }

    @Override
    public void unmarshall(byte[] body) {
        super.unmarshall(body);
        thumbImageUrl = popString16();
        thumbSize = popString16();
        originalImageUrl = popString16();
        localImagePath = popString16();
        content = popString16();
        extra = popString16();
        type = popString16();
    }

    @Override
    public String toString() {
        // Log output for this class begins with CPImageInfo{ rather than with the class name.
        StringBuilder s = new StringBuilder("CPImageInfo{");
        s.append("thumbImageUrl='").append(thumbImageUrl).append('\'');
        s.append(", thumbSize='").append(thumbSize).append('\'');
        s.append(", originalImageUrl='").append(originalImageUrl).append('\'');
        s.append(", localImagePath='").append(localImagePath).append('\'');
        s.append(", content='").append(content).append('\'');
        s.append(", extra='").append(extra).append('\'');
        s.append(", type='").append(type).append('\'');
        s.append('}');
        return s.toString();
    }
}
