/*
 * Hands ChatListChargeVH binding requests to ChatListChargeVH_ViewBinding, which also runs the
 * inherited ChatListTrendVH bindings.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListChargeVH_ViewBinder implements ViewBinder<ChatListChargeVH> {
  @Override
  public Unbinder bind(Finder finder, ChatListChargeVH target, Object source) {
    return new ChatListChargeVH_ViewBinding<>(target, finder, source);
  }
}
