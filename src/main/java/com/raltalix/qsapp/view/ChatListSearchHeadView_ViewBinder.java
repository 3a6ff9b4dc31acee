/*
 * Hands ButterKnife a binding that attaches the search header's click listener; the returned
 * Unbinder removes that listener again.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListSearchHeadView_ViewBinder implements ViewBinder<ChatListSearchHeadView> {
  @Override public Unbinder bind(Finder finder, ChatListSearchHeadView target, Object source) {
    return new ChatListSearchHeadView_ViewBinding<>(target, finder, source);
  }
}
