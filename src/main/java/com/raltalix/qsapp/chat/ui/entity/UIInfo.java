/*
 * Plain fields that MsgManager.getUIInfo fills from the local friend record, when one exists.
 */
package com.raltalix.qsapp.chat.ui.entity;

/**
 * 界面展示用的用户信息
 */
public class UIInfo {
    public long infoId;
    public String name;
    public String avatarUrl;
    /** 与我的好友关系 */
    public int relation;
}
