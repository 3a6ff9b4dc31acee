/*
 * Plain fields that MsgManager.getChatListInfos fills from each IMChatList.
 */
package com.raltalix.qsapp.chat.ui.entity;

/**
 * 界面展示用的会话
 */
public class UIChatlistInfo {
    /** 对方uid或群id */
    public long chatId;
    /** 1 单聊, 2 群聊 */
    public int chatListType;
    public int msgType;
    public long stamp;
    /** 是否置顶 */
    public boolean topDialog;
}
