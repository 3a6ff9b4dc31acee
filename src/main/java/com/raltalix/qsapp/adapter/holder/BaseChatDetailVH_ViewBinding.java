package com.raltalix.qsapp.adapter.holder;

import butterknife.internal.Finder;

import com.raltalix.qsapp.features.chat.chatdetail.holder.BaseChatVH_ViewBinding;

/**
 * The chat row's views and clicks, bound as for BaseChatVH.
 */
public class BaseChatDetailVH_ViewBinding<T extends BaseChatDetailVH> extends BaseChatVH_ViewBinding<T> {
  public BaseChatDetailVH_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);
  }
}
