/*
 * Creates the ChatMsgActivity_ViewBinding that binds the activity's views and clicks, passing
 * finder, target and source straight through.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatMsgActivity_ViewBinder implements ViewBinder<ChatMsgActivity> {

    @Override
    public Unbinder bind(final Finder finder, final ChatMsgActivity target, Object source) {
        return new ChatMsgActivity_ViewBinding<>(target, finder, source);
    }
}
