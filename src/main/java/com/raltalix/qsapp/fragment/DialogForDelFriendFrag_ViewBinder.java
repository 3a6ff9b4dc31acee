/*
 * Provides ButterKnife's binder for DialogForDelFriendFrag, returning a new ViewBinding for the
 * target as its Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForDelFriendFrag_ViewBinder implements ViewBinder<DialogForDelFriendFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForDelFriendFrag target, Object source) {
    return new DialogForDelFriendFrag_ViewBinding<>(target, finder, source);
  }
}
