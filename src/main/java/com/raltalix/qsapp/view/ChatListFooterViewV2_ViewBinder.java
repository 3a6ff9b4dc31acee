/*
 * Creates the ChatListFooterViewV2_ViewBinding that attaches the V2 footer's click handler,
 * returning it so the caller can detach it later.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListFooterViewV2_ViewBinder implements ViewBinder<ChatListFooterViewV2> {
  @Override
  public Unbinder bind(Finder finder, ChatListFooterViewV2 target, Object source) {
    return new ChatListFooterViewV2_ViewBinding<>(target, finder, source);
  }
}
