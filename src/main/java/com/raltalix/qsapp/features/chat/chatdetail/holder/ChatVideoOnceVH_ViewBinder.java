/*
 * Creates the binding for a ChatVideoOnceVH by passing the finder, holder and source to
 * ChatVideoOnceVH_ViewBinding, whose Unbinder undoes it.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoOnceVH_ViewBinder implements ViewBinder<ChatVideoOnceVH> {
  @Override
  public Unbinder bind(Finder finder, ChatVideoOnceVH target, Object source) {
    return new ChatVideoOnceVH_ViewBinding<>(target, finder, source);
  }
}
