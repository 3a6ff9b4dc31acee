/*
 * ButterKnife entry point for ChatListHeaderVH2: bind returns a new ChatListHeaderVH2_ViewBinding
 * for the target and source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListHeaderVH2_ViewBinder implements ViewBinder<ChatListHeaderVH2> {
  @Override public Unbinder bind(Finder finder, ChatListHeaderVH2 target, Object source) {
    return new ChatListHeaderVH2_ViewBinding<>(target, finder, source);
  }
}
