/*
 * MsgManager calls onVideoEnabled with the download url once a download finishes with code 0.
 */
package com.raltalix.qsapp.chat.ui.service;

/**
 * 视频下载进度与完成的回调
 */
public interface VideoDownloadListener {

    void onDownloadProgress(String messageID, int progress);

    /** 视频已下载, 可以播放 */
    void onVideoEnabled(String msgID);
}
