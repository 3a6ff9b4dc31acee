/*
 * ButterKnife entry point for ChatListHeaderVH: bind returns a new ChatListHeaderVH_ViewBinding
 * for the target and source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListHeaderVH_ViewBinder implements ViewBinder<ChatListHeaderVH> {
  @Override public Unbinder bind(Finder finder, ChatListHeaderVH target, Object source) {
    return new ChatListHeaderVH_ViewBinding<>(target, finder, source);
  }
}
