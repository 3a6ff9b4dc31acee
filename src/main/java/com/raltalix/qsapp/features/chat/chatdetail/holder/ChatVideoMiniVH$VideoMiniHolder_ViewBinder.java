/*
 * Creates the binding object for a VideoMiniHolder: bind hands the finder, holder and source to
 * the VideoMiniHolder_ViewBinding constructor, whose Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoMiniVH$VideoMiniHolder_ViewBinder implements ViewBinder<ChatVideoMiniVH.VideoMiniHolder> {
  @Override
  public Unbinder bind(Finder finder, ChatVideoMiniVH.VideoMiniHolder target,
      Object source) {
    return new ChatVideoMiniVH$VideoMiniHolder_ViewBinding<>(target, finder, source);
  }
}
