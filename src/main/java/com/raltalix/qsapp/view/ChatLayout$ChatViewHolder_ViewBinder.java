/*
 * Hands a ChatLayout.ChatViewHolder to a new ChatLayout$ChatViewHolder_ViewBinding, which does
 * every view lookup, and returns it so the caller can unbind later.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatLayout$ChatViewHolder_ViewBinder implements ViewBinder<ChatLayout.ChatViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ChatLayout.ChatViewHolder target, Object source) {
    return new ChatLayout$ChatViewHolder_ViewBinding<>(target, finder, source);
  }
}
