/*
 * Describes one download: a type code, the source url, an optional message whose content acts as
 * the key, and where and how urgently to save it.
 */
package com.sankuai.xm.im.download2;

import com.sankuai.xm.im.data.MsgInfo;

/**
 * 一个下载请求; type 1 为消息视频, 6 为普通资源
 */
public class DownloadRequest {
    public final int type;
    public final String url;
    public final MsgInfo msg;
    /** 保存路径, 为空时按视频key保存 */
    public String downloadPath;
    /** true: 排队下载; false: 插到队首 */
    public boolean isAddQueue = true;

    public DownloadRequest(int type, String url) {
        this(type, url, null);
    }

    public DownloadRequest(int type, String url, MsgInfo msg) {
        this.type = type;
        this.url = url;
        this.msg = msg;
    }

    /** 视频key: 消息中的视频id, 否则为url */
    public String getKey() {
        // With no message, or a message whose content is null, the url itself is the key.
        return msg != null && msg.content != null ? msg.content : url;
    }
}
