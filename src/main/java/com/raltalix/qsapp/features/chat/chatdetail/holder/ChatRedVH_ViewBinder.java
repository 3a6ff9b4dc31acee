/*
 * Builds a ChatRedVH_ViewBinding for a red-packet holder, so ButterKnife can attach its views and
 * click.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ChatRedVH_ViewBinder implements ViewBinder<ChatRedVH> {
  @Override public Unbinder bind(Finder finder, ChatRedVH target, Object source) {
    return new ChatRedVH_ViewBinding<>(target, finder, source);
  }
}
