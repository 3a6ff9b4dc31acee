package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatListTrendVH_ViewBinder implements ViewBinder<ChatListTrendVH> {
  @Override
  public Unbinder bind(Finder finder, ChatListTrendVH target, Object source) {
    return new ChatListTrendVH_ViewBinding<>(target, finder, source);
  }
}
