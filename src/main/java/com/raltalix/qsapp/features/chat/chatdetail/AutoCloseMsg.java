package com.raltalix.qsapp.features.chat.chatdetail;

import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.sankuai.xm.msg.MsgUtil;

/**
 * Remembers the video message being played when playing it should move on to the next unread
 * one at its end: a received message that was still unread when it started.
 */
public class AutoCloseMsg {

    private String mMsgUuid;

    /**
     * Called as a message starts playing; any other message clears the mark.
     */
    public void setAutoClose(UIMessage msg) {
        if (msg != null && msg.direction != 0 && MsgUtil.isUnredMsgStatus(msg.msgStatus)) {
            mMsgUuid = msg.msgUuid;
        } else {
            mMsgUuid = null;
        }
    }

    public boolean isAutoClose(String msgUuid) {
        return mMsgUuid != null && mMsgUuid.equalsIgnoreCase(msgUuid);
    }

    public void clear() {
        mMsgUuid = null;
    }
}
