/*
 * One chat message: its type, status, sender, raw body, and the cover picture and snap flag
 * derived from that body. parse fills msgPic and isSnap from a video body; until then both stay
 * null. isSender compares sender with the uid from Account.
 */
package com.raltalix.qsapp.bean;

import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

public class ChatMessage implements Cloneable {
    public int direction;
    public int msgType;
    public String desc;
    public String fromNick;
    public int msgStatus;//消息发送状态
    public long sender;
    public Object body;
    private String msgUUID;
    public double progress;
    public String msgPic = null;// 消息对应的图片
    /**
     * A Boolean rather than a boolean, so null means parse has not set it.
     */
    public Boolean isSnap = null;// 是否阅后即焚
    public Chat cruChat;

    public ChatMessage(String msgId) {
        fromNick = "";
        msgUUID = msgId;
    }

    public boolean isSender() {
        return sender == Account.getUid();
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    @Override
    protected ChatMessage clone() throws CloneNotSupportedException {
        // Shallow copy: body, cruChat and the strings are shared with the original.
        return (ChatMessage) super.clone();
    }

    /**
     * Only IMVideoInfo bodies are handled; other bodies leave the fields unchanged.
     */
    public void parse() {
        if (body instanceof IMVideoInfo) {
            IMVideoInfo msg = (IMVideoInfo) body;
            msgPic = msg.thumbUrl;
            // For the user's own messages, an existing local thumbnail file replaces the remote
            // thumbUrl.
            if (isSender() && !TextUtils.isEmpty(msg.thumbCache)) {
                if (new File(msg.thumbCache).exists()) {
                    msgPic = msg.thumbCache;
                }
            }
            // True only when type is exactly "1"; null or any other value gives false.
            isSnap = TextUtils.equals("1", msg.type);
        }
    }

    @Override
    public String toString() {
        return "ChatMessage{"
                + "msgUUID=\'"
                + msgUUID
                + '\''
                + ", msgPic=\'"
                + msgPic
                + '\''
                + ", direction="
                + direction
                + ", msgType="
                + msgType
                + ", desc=\'"
                + desc
                + '\''
                + ", fromNick=\'"
                + fromNick
                + '\''
                + ", msgStatus="
                + msgStatus
                + ", sender="
                + sender
                + ", progress="
                + progress
                + ", isSnap="
                + isSnap
                + '}';
    }
}
