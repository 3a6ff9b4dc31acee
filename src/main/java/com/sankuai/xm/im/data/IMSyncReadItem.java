/*
 * Holds read-sync state for one conversation, matching one sync_read row whose primary key is the
 * same three identity fields.
 */
package com.sankuai.xm.im.data;

/**
 * 一个会话的已读同步信息. 同一会话(chatId + chatType + peerAppid)视为相等.
 */
public class IMSyncReadItem {
    public long chatId;
    /** 1 单聊, 2 群聊 */
    public int chatType;
    public short peerAppid;
    /** 本地已读时间 */
    public long lstamp;
    /** 服务端同步来的已读时间 */
    public long rstamp;

    /**
     * Requires a non-zero chatId and at least one non-zero stamp; for example, chatId 5 with both
     * stamps 0 is invalid.
     */
    public boolean isVaild() {
        return chatId != 0 && (lstamp != 0 || rstamp != 0);
    }

    /**
     * Both stamps are ignored, so items for the same conversation are equal even when their read
     * times differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IMSyncReadItem)) return false;
        IMSyncReadItem other = (IMSyncReadItem) o;
        return chatId == other.chatId && chatType == other.chatType && peerAppid == other.peerAppid;
    }

    /**
     * Uses only the fields that equals compares, so equal items hash alike.
     */
    @Override
    public int hashCode() {
        return (int) (chatId ^ (chatId >>> 32)) * 31 * 31 + chatType * 31 + peerAppid;
    }

    @Override
    public String toString() {
        return "IMSyncReadItem{chatId=" + chatId + ", chatType=" + chatType + ", peerAppid=" + peerAppid
                + ", lstamp=" + lstamp + ", rstamp=" + rstamp + '}';
    }
}
