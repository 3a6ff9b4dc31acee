/*
 * A Chat with id 0 and type 0 that reports the fixed view type -999.
 */
package com.raltalix.qsapp.bean.chatlist;

import com.raltalix.qsapp.bean.Chat;

public class ChatTop extends Chat {

    public ChatTop() {
        super(0L, (short) 0);
    }

    @Override
    public int getViewType() {
        return -999;
    }
}
