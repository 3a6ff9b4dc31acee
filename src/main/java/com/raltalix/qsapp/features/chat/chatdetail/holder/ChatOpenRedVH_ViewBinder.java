/*
 * Builds a ChatOpenRedVH_ViewBinding for this holder, so ButterKnife can attach its text view and
 * packet click.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ChatOpenRedVH_ViewBinder implements ViewBinder<ChatOpenRedVH> {
  @Override public Unbinder bind(Finder finder, ChatOpenRedVH target, Object source) {
    return new ChatOpenRedVH_ViewBinding<>(target, finder, source);
  }
}
