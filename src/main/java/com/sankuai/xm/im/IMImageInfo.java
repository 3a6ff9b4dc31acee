/*
 * Serializable image message content with local paths, remote URLs and thumbnail size; toString
 * shows only the thumbnail URL, the origin URL and the local path.
 */
package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * 图片消息内容
 */
public class IMImageInfo implements Serializable {
    public String localPath;
    public String thumbnailPath;
    public String thumbnailUrl;
    public String thumbSize;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public String originUrl;
    public String type;

    @Override
    public String toString() {
        return "IMImageInfo{thumbnailUrl=" + thumbnailUrl + ", originUrl=" + originUrl + ", localPath=" + localPath + '}';
    }
}
