/*
 * Builds a BaseChatVH_ViewBinding for a holder; ButterKnife uses it to attach views and click
 * listeners.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class BaseChatVH_ViewBinder implements ViewBinder<BaseChatVH> {
  @Override public Unbinder bind(Finder finder, BaseChatVH target, Object source) {
    return new BaseChatVH_ViewBinding<>(target, finder, source);
  }
}
