/*
 * Hands view binding for FriendRequestVideoActivity to a new
 * FriendRequestVideoActivity_ViewBinding built from the target, finder and source.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FriendRequestVideoActivity_ViewBinder implements ViewBinder<FriendRequestVideoActivity> {
  @Override
  public Unbinder bind(Finder finder, FriendRequestVideoActivity target, Object source) {
    return new FriendRequestVideoActivity_ViewBinding<>(target, finder, source);
  }
}
