/*
 * Plain holder that ties a download to a message by uuid and category and records the target file
 * path. All fields stay mutable.
 */
package com.sankuai.xm.im.download2;

/**
 * 下载的描述: 所属消息(msgUuid + category 1 单聊/2 群聊)与保存路径(为空时用默认路径)
 */
public class IDownloadDescription {
    public String msgUuid;
    public int category;
    public String filePath;

    public IDownloadDescription(String msgUuid, int category, String filePath) {
        this.msgUuid = msgUuid;
        this.category = category;
        this.filePath = filePath;
    }
}
