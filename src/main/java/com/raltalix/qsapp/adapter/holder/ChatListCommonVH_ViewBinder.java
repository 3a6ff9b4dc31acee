/*
 * ButterKnife entry point for ChatListCommonVH: bind builds the ViewBinding that assigns the
 * holder's views and returns it as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListCommonVH_ViewBinder implements ViewBinder<ChatListCommonVH> {
  @Override public Unbinder bind(Finder finder, ChatListCommonVH target, Object source) {
    return new ChatListCommonVH_ViewBinding<>(target, finder, source);
  }
}
