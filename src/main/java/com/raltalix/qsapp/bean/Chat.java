/*
 * Holds one conversation row for a list adapter: its identity, display data, unread counters and
 * latest message. Identity for equals and hashCode is chatId alone, while equalsContents also
 * compares the displayed fields, so an adapter can tell "same row" from "same row, changed
 * content". compareTo puts pinned chats first and then the newest updateTime. copy overwrites an
 * existing instance in place from another one.
 */
package com.raltalix.qsapp.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.adapters.BaseHeaderFooterAdapter;

public class Chat implements BaseHeaderFooterAdapter.IData, Comparable<Chat>, Cloneable {

    public enum ChatStatus {
        DEFAULT,
        UPLOADING,
        UPLOAD_FAIL,
        DOWNLOADING,
        DOWNLOAD_FAIL,
        SEND_FAIL,
        FORCE_GUIDE,
    }

    /**
     * The only field equals and hashCode look at.
     */
    private long chatId = 0;
    private short chatType = 0;
    public String title;
    public String icon;
    public ChatStatus status = ChatStatus.DEFAULT;
    /**
     * unSee counts all unseen messages and unSeeText the text ones among them; the video count is
     * derived as their difference.
     */
    private int unSee = 0;
    private int unSeeText = 0;
    public int members = 1;
    public boolean isTop = false;
    public long updateTime;
    public ChatMessage curMsg;
    public String gender ;

    public Chat(long chatId, short chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * Sets only the total; unSeeText is left as it was, so it can end up above unSee, which
     * getUnSeeVideoCount then clamps to 0.
     */
    public int setUnSeeNumber(int count) {
        this.unSee = count;
        return unSee;
    }

    public void clearSee() {
        unSee = 0;
        unSeeText = 0;
    }

    public int getUnSeeCount() {
        return unSee;
    }

    /**
     * Example: unSee 5 and unSeeText 2 give 3; unSee 1 and unSeeText 3 give -2, returned as 0.
     */
    public int getUnSeeVideoCount() {
        int count = unSee - unSeeText;
        return count <= 0 ? 0 : count;
    }

    public boolean hasUnSeeText() {
        return unSeeText > 0;
    }

    /**
     * True only when every unseen message is text, e.g. 3 and 3; false when nothing is unseen.
     */
    public boolean hasOnlyUnSeeText() {
        return unSeeText > 0 && unSee == unSeeText;
    }

    public int getUnSeeText() {
        return unSeeText;
    }

    public void setUnSeeText(int unSeeText) {
        this.unSeeText = unSeeText;
    }

    /**
     * Returns an empty string rather than null when there is no current message.
     */
    public String getCurMsgUUID() {
        return curMsg != null ? curMsg.getMsgUUID() : "";
    }

    public short getChatType() {
        return chatType;
    }

    /**
     * With unseen messages, prefers the latest message's picture and falls back to icon when that
     * is null or empty; with none unseen it is always icon.
     */
    public String getCoverImg() {
        String msgCover = null;
        if (unSee > 0) {
            if (curMsg != null) {
                msgCover = curMsg.msgPic;
            }
            if (TextUtils.isEmpty(msgCover)) {
                msgCover = icon;
            }
        } else {
            msgCover = icon;
        }
        return msgCover;
    }

    /**
     * Parses gender as an integer; null or non-numeric text gives 0, e.g. "2" gives 2 and "f"
     * gives 0 after printing the stack trace.
     */
    public int getSex() {
        int sex = 0;
        if (gender != null) {
            try {
                sex = Integer.valueOf(gender);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return sex;
    }

    public boolean isGroup() {
        return chatType == 2;
    }

    /**
     * Also true for a group with at most one member; since members starts at 1, a group whose
     * member count was never set qualifies.
     */
    public boolean isNeedFetch() {
        boolean need = (TextUtils.isEmpty(title) || TextUtils.isEmpty(icon));
        if (isGroup() && members <= 1) {
            need = true;
        }
        return need;
    }

    /**
     * A negative result sorts this chat first. Pinning wins over time; with equal pin state the
     * larger updateTime comes first, e.g. both unpinned, 200 against 100 gives -1.
     */
    @Override
    public int compareTo(@NonNull Chat chat) {
        int res = -1;
        if (isTop && !chat.isTop) {
            res = -1;
        } else if (!isTop && chat.isTop) {
            res = 1;
        } else if (updateTime - chat.updateTime > 0) {
            res = -1;
        } else if (updateTime - chat.updateTime < 0) {
            res = 1;
        } else {
            res = 0;
        }
        return res;
    }

    /**
     * Overwrites every field, chatId included, and returns this; curMsg is shared by reference,
     * not cloned.
     */
    public Chat copy(Chat new_chat) {
        this.chatId = new_chat.getChatId();
        this.isTop = new_chat.isTop;
        this.chatType = new_chat.chatType;
        this.curMsg = new_chat.curMsg;
        this.updateTime = new_chat.updateTime;
        this.icon = new_chat.icon;
        this.gender = new_chat.gender;
        this.title = new_chat.title;
        this.members = new_chat.members;
        this.status = new_chat.status;
        this.unSee = new_chat.unSee;
        this.unSeeText = new_chat.unSeeText;
        return this;
    }

    /**
     * Returns false unless equals holds (same class and chatId); isTop, updateTime, curMsg and
     * gender are not compared.
     */
    @Override
    public boolean equalsContents(BaseHeaderFooterAdapter.IData obj) {
        if (this.equals(obj)) {
            Chat chat = (Chat) obj;
            return TextUtils.equals(title, chat.title)
                    && TextUtils.equals(icon, chat.icon)
                    && members == chat.members
                    && status == chat.status
                    && unSee == chat.unSee
                    && unSeeText == chat.unSeeText;

        }
        return false;
    }

    @Override
    public int getViewType() {
        return curMsg != null ? curMsg.msgType : -1;
    }

    /**
     * The getClass check means a Chat and a subclass instance are never equal, even with the same
     * chatId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        Chat chat = (Chat) obj;

        if (chatId != chat.chatId) return false;
        return true;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id to 32 bits by XORing its high and low halves.
        return (int) (chatId ^ (chatId >>> 32));
    }

    /**
     * Shallow field copy plus its own ChatMessage copy; curMsg must be non-null here.
     */
    @Override
    protected Chat clone() throws CloneNotSupportedException {
        Chat chat = (Chat) super.clone();
        chat.curMsg = this.curMsg.clone();
        return chat;
    }

    @Override
    public String toString() {
        return "Chat{"
                + "chatId="
                + chatId
                + ", chatType="
                + chatType
                + ", title=\'"
                + title
                + '\''
                + ", icon=\'"
                + icon
                + '\''
                + ", status="
                + status
                + ", unSee="
                + unSee
                + ", unSeeText="
                + unSeeText
                + ", members="
                + members
                + ", isTop="
                + isTop
                + ", updateTime="
                + updateTime
                + ", curMsg="
                + (curMsg != null ? curMsg.toString() : "null")
                + '}';
    }
}
