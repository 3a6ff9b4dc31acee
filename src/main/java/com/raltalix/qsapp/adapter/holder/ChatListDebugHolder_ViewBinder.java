/*
 * ButterKnife entry point for ChatListDebugHolder: bind returns a new
 * ChatListDebugHolder_ViewBinding for the target and source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListDebugHolder_ViewBinder implements ViewBinder<ChatListDebugHolder> {
  @Override public Unbinder bind(Finder finder, ChatListDebugHolder target, Object source) {
    return new ChatListDebugHolder_ViewBinding<>(target, finder, source);
  }
}
