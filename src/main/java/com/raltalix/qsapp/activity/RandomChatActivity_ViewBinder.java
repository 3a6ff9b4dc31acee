/*
 * Hands ButterKnife a RandomChatActivity_ViewBinding for the given activity and view source,
 * returning it as the Unbinder for those bindings.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RandomChatActivity_ViewBinder implements ViewBinder<RandomChatActivity> {
  @Override public Unbinder bind(Finder finder, RandomChatActivity target, Object source) {
    return new RandomChatActivity_ViewBinding<>(target, finder, source);
  }
}
