/*
 * Creates the ChatListFooterView_ViewBinding that attaches the footer's click handler, returning
 * it so the caller can detach it later.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFooterView_ViewBinder implements ViewBinder<ChatListFooterView> {
  @Override
  public Unbinder bind(Finder finder, ChatListFooterView target, Object source) {
    return new ChatListFooterView_ViewBinding<>(target, finder, source);
  }
}
