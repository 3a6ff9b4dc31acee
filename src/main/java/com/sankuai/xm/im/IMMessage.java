/*
 * Serializable message as handed to the UI; the kind of object in body depends on msgType.
 * toString prints every field except fromNick, groupName, extension, isForward and taskId.
 */
package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * 提供给UI的一条消息; body 为按类型的内容对象(IMTextInfo, IMImageInfo, IMVideoInfo, PIMCustom* 等)
 */
public class IMMessage implements Serializable {
    public boolean isGroup;
    public long sender;
    /** 会话id: 单聊为对方uid, 群聊为群id */
    public long chatId;
    public long stamp;
    public int msgStatus;
    public int fileStatus;
    public int msgType;
    public long msgId;
    public String msgUuid;
    public String fromNick;
    public String groupName;
    public String extension;
    /** 0 发出, 1 收到 */
    public int direction;
    /** 是否转发 */
    public boolean isForward;
    /** 任务消息的任务id */
    public String taskId;
    /**
     * Serializing a message also requires the object held here at runtime to be serializable.
     */
    public Object body;

    @Override
    public String toString() {
        return "IMMessage{isGroup=" + isGroup + ", sender=" + sender + ", chatId=" + chatId + ", stamp=" + stamp
                + ", msgStatus=" + msgStatus + ", fileStatus=" + fileStatus + ", msgType=" + msgType
                + ", msgId=" + msgId + ", msgUuid=" + msgUuid + ", direction=" + direction + ", body=" + body + '}';
    }
}
