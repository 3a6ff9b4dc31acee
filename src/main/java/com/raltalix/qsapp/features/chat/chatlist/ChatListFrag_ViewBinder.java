/*
 * Hands ButterKnife a ChatListFrag_ViewBinding for a fragment and view source; the returned
 * Unbinder later releases those bindings.
 */
package com.raltalix.qsapp.features.chat.chatlist;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFrag_ViewBinder implements ViewBinder<ChatListFrag> {
  @Override public Unbinder bind(Finder finder, ChatListFrag target, Object source) {
    return new ChatListFrag_ViewBinding<>(target, finder, source);
  }
}
