/*
 * Serializable video message content: ids, statuses, thumbnail and cache paths, type fields,
 * reward and red-packet data, and size figures.
 */
package com.sankuai.xm.im;

import java.io.Serializable;

/**
 * 视频消息内容(短视频, 长视频, 加好友视频等)
 */
public class IMVideoInfo implements Serializable {
    public String videoId;
    public String msgUuid;
    public int fileStatus;
    public int status;
    public String thumbUrl;
    public String gifThumb;
    public String thumbCache;
    public String gifCache;
    public String content;
    public String type;
    public String subType;
    public String subDict;
    public String version;
    public String reward;
    public String moneyType;
    public String extra;
    public String redpacketId;
    public long newFriendSendMoney;
    public boolean isRedReceived;
    public long timestamp;
    public int duration;
    public int size;
    public int width;
    public int height;

    /** 金额类型, 不是数字时为 0 */
    public int getMoneyType() {
        // Trims before parsing, so " 2 " gives 2. null, text that is not an integer such as "1.5",
        // and values outside the int range all give 0.
        try {
            return moneyType == null ? 0 : Integer.parseInt(moneyType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "IMVideoInfo{videoId=" + videoId + ", msgUuid=" + msgUuid + ", status=" + status + ", fileStatus="
                + fileStatus + ", thumbUrl=" + thumbUrl + ", type=" + type + ", subType=" + subType + '}';
    }
}
