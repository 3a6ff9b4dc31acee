/*
 * Creates the binding for a ChatVideoMiniVH by passing the finder, holder and source to
 * ChatVideoMiniVH_ViewBinding, whose Unbinder undoes it.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoMiniVH_ViewBinder implements ViewBinder<ChatVideoMiniVH> {
  @Override
  public Unbinder bind(Finder finder, ChatVideoMiniVH target, Object source) {
    return new ChatVideoMiniVH_ViewBinding<>(target, finder, source);
  }
}
