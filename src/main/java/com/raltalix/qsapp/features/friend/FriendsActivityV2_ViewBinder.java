/*
 * Binds a FriendsActivityV2 by creating a FriendsActivityV2_ViewBinding and returns it as the
 * Unbinder that later releases those views.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FriendsActivityV2_ViewBinder implements ViewBinder<FriendsActivityV2> {
  @Override
  public Unbinder bind(Finder finder, FriendsActivityV2 target, Object source) {
    return new FriendsActivityV2_ViewBinding<>(target, finder, source);
  }
}
