/*
 * Hands ButterKnife a ChatVideoVH_ViewBinding for a given holder and view source; the returned
 * Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoVH_ViewBinder implements ViewBinder<ChatVideoVH> {
  @Override public Unbinder bind(Finder finder, ChatVideoVH target, Object source) {
    return new ChatVideoVH_ViewBinding<>(target, finder, source);
  }
}
