/*
 * Carries the header fields needed to send one message to a user or a group.
 */
package com.sankuai.xm.im.data;

/**
 * 发送一条消息所需的包头信息
 */
public class IMSendPacketInfo {
    public String msgUuid;
    public int type;
    public long fromUid;
    public String fromName;
    /** 接收方uid或群id */
    public long receiverChatId;
    public short receiverAppId;
    public String groupName;
    public long cts;
    public String extension;
}
