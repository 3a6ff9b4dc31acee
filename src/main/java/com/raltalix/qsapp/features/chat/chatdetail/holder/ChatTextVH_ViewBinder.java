package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding that sets contentView and the long-click listener.
 */
public final class ChatTextVH_ViewBinder implements ViewBinder<ChatTextVH> {
  @Override
  public Unbinder bind(Finder finder, ChatTextVH target, Object source) {
    return new ChatTextVH_ViewBinding<>(target, finder, source);
  }
}
