/*
 * Download request from the UI for the IM SDK's downloader; IMSDKManager.download fills an empty
 * filePath from the video key.
 */
package com.raltalix.qsapp.chat.ui;

import com.sankuai.xm.im.download2.IDownloadDescription;

/**
 * 界面发起的下载: 所属消息(可为空)与保存路径(为空时按视频key保存)
 */
public class UIDownloadDescription extends IDownloadDescription {

    public UIDownloadDescription(String msgUuid, int category, String filePath) {
        super(msgUuid, category, filePath);
    }
}
