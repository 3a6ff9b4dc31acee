/*
 * Holds one chat_list row: the conversation key and category, the unread and unread-video
 * counters, the pin flag, a copy of the last message's fields, and the latest video's uuid, key,
 * cover and type.
 */
package com.sankuai.xm.im.data;

/**
 * 会话列表(chat_list 表)中的一项: 会话的最后一条消息与未读数
 */
public class ChatListInfo implements Cloneable {
    /** IMMsgHelper.getChatlistKey(id, category) */
    public String key;
    public int category;
    public int unread;
    public int unreadVideo;
    /** 1 置顶 */
    public int flagStick;
    public int msgtype;
    public long msgId;
    public long sender;
    public long recver;
    public long sstamp;
    public int msgStatus;
    public String fromName;
    public String groupName;
    public String msgUuid;
    public String content;
    public String content_reserve1;
    public String content_reserve2;
    public String content_reserve3;
    public String reserve_string1;
    public String reserve_string2;
    public String reserve_string3;
    public long reserve64_1;
    public long reserve64_2;
    public long reserve64_3;
    public int reserve32_1;
    public int reserve32_2;
    public int reserve32_3;
    public int reserve32_4;
    public String extension;
    public String extension1;
    public String extension2;
    public String extension3;
    public String subDict;
    public int status_v;
    public String latestVideoUuid;
    public String latestVideoKey;
    public String latestVideoCover;
    public String latestVideoType;

    /**
     * Shallow field copy; the String fields are shared, which is harmless because strings are
     * immutable. The AssertionError cannot fire, since the class implements Cloneable.
     */
    @Override
    public ChatListInfo clone() {
        try {
            return (ChatListInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Prints only the key, category, counters, type, timestamp and uuid, so message content stays
     * out of logs.
     */
    @Override
    public String toString() {
        return "ChatListInfo{key=" + key + ", category=" + category + ", unread=" + unread + ", unreadVideo="
                + unreadVideo + ", msgtype=" + msgtype + ", sstamp=" + sstamp + ", msgUuid=" + msgUuid + '}';
    }
}
