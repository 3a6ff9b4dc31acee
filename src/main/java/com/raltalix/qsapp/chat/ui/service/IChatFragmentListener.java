/*
 * Callbacks that MsgManager sends to every chat screen registered under a string key. Results
 * arrive as UIMessage lists, or as a uuid plus ids and status codes, so a screen finds the
 * affected row by its uuid.
 */
package com.raltalix.qsapp.chat.ui.service;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;

import java.util.ArrayList;

/**
 * 聊天界面接收的消息事件
 */
public interface IChatFragmentListener {

    ArrayList<UIMessage> getMsgLists();

    void onChatTitleChange(CharSequence title);

    void onDeleteMessageRes(int res, String uuid);

    void onRevokeMsgRes(int res, String uuid);

    void onGetBuddyList(ArrayList<UIInfo> roomList);

    void onNotifyPubMenuChanges(boolean hidden);

    void onQueryMessageUIRes(int res, ArrayList<UIMessage> uiMessages);

    void onQueryUInfoRes(long id, UIInfo uinfo);

    void onReceiveSysMsg(long sysid, int subType);

    void onRecvMessageUIRes(ArrayList<UIMessage> uiMessages);

    /**
     * status and status2 carry the updated message's msgStatus and fileStatus.
     */
    void onRecvMessageStatusUIRes(String uuid, long msgId, int status, int status2);

    void onSendMessageUIRes(UIMessage ui);

    /**
     * extraStatus carries the fileStatus from the SDK's send-status callback.
     */
    void onSendMessageUIStatusRes(String uuid, long msgId, int status, int extraStatus);

    void onDownloadProgress(String url, int progress);

    void onDownloadFinish(int res, String url);

    /**
     * progress is passed on unchanged from the upload callbacks.
     */
    void onUploadProgress(String uuid, double progress);
}
