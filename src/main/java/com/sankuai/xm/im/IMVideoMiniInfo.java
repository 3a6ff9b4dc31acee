/*
 * Serializable short-video content holding the video id, the owning message uuid, the thumbnail
 * URL and the thumbnail cache, all printed by toString.
 */
package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * 小视频消息内容
 */
public class IMVideoMiniInfo implements Serializable {
    public String videoId;
    public String msgUuid;
    public String thumbUrl;
    public String thumbCache;

    @Override
    public String toString() {
        return "IMVideoMiniInfo{videoId=" + videoId + ", msgUuid=" + msgUuid + ", thumbUrl=" + thumbUrl + '}';
    }
}
