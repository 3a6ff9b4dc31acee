package com.sankuai.xm.im;

/**
 * 小视频消息内容
 */
public class IMVideoMiniInfo {
    public String videoId;
    public String msgUuid;
    public String thumbUrl;
    public String thumbCache;

    @Override
    public String toString() {
        return "IMVideoMiniInfo{videoId=" + videoId + ", msgUuid=" + msgUuid + ", thumbUrl=" + thumbUrl + '}';
    }
}
