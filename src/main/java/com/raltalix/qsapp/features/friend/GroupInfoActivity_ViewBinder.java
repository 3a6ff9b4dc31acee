/*
 * Creates a GroupInfoActivity_ViewBinding for the given target and source and returns it as the
 * Unbinder that later releases those views.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupInfoActivity_ViewBinder implements ViewBinder<GroupInfoActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupInfoActivity target, Object source) {
    return new GroupInfoActivity_ViewBinding<>(target, finder, source);
  }
}
