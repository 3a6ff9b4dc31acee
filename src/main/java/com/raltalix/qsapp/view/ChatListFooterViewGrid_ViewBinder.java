/*
 * Creates the ChatListFooterViewGrid_ViewBinding that attaches the grid footer's click handler,
 * returning it so the caller can detach it later.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFooterViewGrid_ViewBinder implements ViewBinder<ChatListFooterViewGrid> {
  @Override
  public Unbinder bind(Finder finder, ChatListFooterViewGrid target, Object source) {
    return new ChatListFooterViewGrid_ViewBinding<>(target, finder, source);
  }
}
