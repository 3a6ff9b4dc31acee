/*
 * A Chat with id 0 and type 0 that marks itself as an adapter header and reports the fixed view
 * type -1000 instead of a message type.
 */
package com.raltalix.qsapp.bean.chatlist;

import com.raltalix.qsapp.adapters.BaseHeaderFooterAdapter;
import com.raltalix.qsapp.bean.Chat;

public class ChatListHeader extends Chat implements BaseHeaderFooterAdapter.IHeader {

    public ChatListHeader() {
        super(0L, (short) 0);
    }

    @Override
    public int getViewType() {
        return -1000;
    }
}
