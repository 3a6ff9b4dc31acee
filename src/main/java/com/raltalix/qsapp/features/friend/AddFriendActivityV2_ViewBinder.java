/*
 * Gives ButterKnife the binder for AddFriendActivityV2: bind creates an
 * AddFriendActivityV2_ViewBinding for the target and source.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFriendActivityV2_ViewBinder implements ViewBinder<AddFriendActivityV2> {

  @Override
  public Unbinder bind(Finder finder, AddFriendActivityV2 target, Object source) {
    return new AddFriendActivityV2_ViewBinding<>(target, finder, source);
  }
}
