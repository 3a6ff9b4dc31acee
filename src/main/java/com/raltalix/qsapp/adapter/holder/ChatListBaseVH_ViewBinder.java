/*
 * Hands ChatListBaseVH binding requests to ChatListBaseVH_ViewBinding, returning it as the
 * Unbinder that later clears them.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListBaseVH_ViewBinder implements ViewBinder<ChatListBaseVH> {
  @Override
  public Unbinder bind(Finder finder, ChatListBaseVH target, Object source) {
    return new ChatListBaseVH_ViewBinding<>(target, finder, source);
  }
}
