/*
 * Lets Butter Knife bind a ChatSystemMsgVH by creating its ViewBinding, which is returned as the
 * Unbinder that releases it later.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatSystemMsgVH_ViewBinder implements ViewBinder<ChatSystemMsgVH> {
  @Override
  public Unbinder bind(Finder finder, ChatSystemMsgVH target, Object source) {
    return new ChatSystemMsgVH_ViewBinding<>(target, finder, source);
  }
}
