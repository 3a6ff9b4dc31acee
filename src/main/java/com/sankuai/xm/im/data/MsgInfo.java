/*
 * Holds one stored message as a plain field bag. Most fields share a name with a column in
 * DBService's message schema, and groupName has a column only in grp_msg_info.
 */
package com.sankuai.xm.im.data;

/**
 * 数据库中保存的一条消息(单聊表 msg_info 与群聊表 grp_msg_info 共用)
 */
public class MsgInfo {
    /** 会话id: 单聊为对方uid, 群聊为群id */
    public long slId;
    /** 1 单聊, 2 群聊 */
    public int category;
    public int msgtype;
    public long msgId;
    public long seqId;
    public long sender;
    public long recver;
    public long sstamp;
    /** 0 发出, 1 收到 */
    public int dir;
    public int msgStatus;
    public int fileStatus;
    /** 发送中为 -1 */
    public int flag;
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
    public long reserve64_4;
    public long reserve64_5;
    public int reserve32_1;
    public int reserve32_2;
    public int reserve32_3;
    public int reserve32_4;
    public int reserve32_5;
    public String extension;
    public String extension1;
    public String extension2;
    public String extension3;
    public String subDict;
    public int status_v;

    /**
     * Prints the ids, the status fields and the content; groupName and the reserve and extension
     * fields are left out.
     */
    @Override
    public String toString() {
        return "MsgInfo{slId=" + slId + ", category=" + category + ", msgtype=" + msgtype + ", msgId=" + msgId
                + ", seqId=" + seqId + ", sender=" + sender + ", recver=" + recver + ", sstamp=" + sstamp
                + ", dir=" + dir + ", msgStatus=" + msgStatus + ", fileStatus=" + fileStatus
                + ", msgUuid=" + msgUuid + ", content=" + content + '}';
    }
}
