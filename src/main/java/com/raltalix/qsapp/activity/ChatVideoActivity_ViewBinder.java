/*
 * Creates a ChatVideoActivity_ViewBinding for the target, passing the finder and source on to it.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatVideoActivity_ViewBinder implements ViewBinder<ChatVideoActivity> {
  @Override public Unbinder bind(Finder finder, ChatVideoActivity target, Object source) {
    return new ChatVideoActivity_ViewBinding<>(target, finder, source);
  }
}
