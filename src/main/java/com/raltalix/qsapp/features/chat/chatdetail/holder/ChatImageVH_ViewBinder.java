/*
 * Builds a ChatImageVH_ViewBinding for an image holder, so ButterKnife can bind its cover view and
 * click.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class ChatImageVH_ViewBinder implements ViewBinder<ChatImageVH> {
  @Override public Unbinder bind(Finder finder, ChatImageVH target, Object source) {
    return new ChatImageVH_ViewBinding<>(target, finder, source);
  }
}
