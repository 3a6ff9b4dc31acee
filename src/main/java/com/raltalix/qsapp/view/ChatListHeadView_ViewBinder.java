/*
 * Hands ButterKnife a ChatListHeadView_ViewBinding for the target; that binding does every lookup
 * and click wiring, and the returned Unbinder reverses them.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListHeadView_ViewBinder implements ViewBinder<ChatListHeadView> {
  @Override public Unbinder bind(Finder finder, ChatListHeadView target, Object source) {
    return new ChatListHeadView_ViewBinding<>(target, finder, source);
  }
}
