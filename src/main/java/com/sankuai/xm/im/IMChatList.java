/*
 * Plain row of the conversation list: the latest message's fields, the unread counts, the stick
 * flag and the latest video's identifiers, with body holding the message content object.
 */
package com.sankuai.xm.im;

/**
 * 提供给UI的会话列表项
 */
public class IMChatList {
    public boolean isGroup;
    public long chatId;
    public long sender;
    /** 0 发出, 1 收到 */
    public int direction;
    public long stamp;
    public int msgStatus;
    public int msgType;
    public String msgUuid;
    public String fromNick;
    public String groupName;
    public String extension;
    public int unread;
    public int unreadVideo;
    public int flagStick;
    public String latestVideoUuid;
    public String latestVideoKey;
    public String latestVideoCover;
    public String latestVideoType;
    public Object body;

    @Override
    public String toString() {
        // Only identity, time, type and the unread counts are printed; body and the text fields
        // are left out.
        return "IMChatList{isGroup=" + isGroup + ", chatId=" + chatId + ", stamp=" + stamp + ", msgType=" + msgType
                + ", unread=" + unread + ", unreadVideo=" + unreadVideo + '}';
    }
}
