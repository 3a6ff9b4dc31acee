/*
 * Creates a GroupListActivity_ViewBinding for the target and returns it as the Unbinder that later
 * clears its bound view.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupListActivity_ViewBinder implements ViewBinder<GroupListActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupListActivity target, Object source) {
    return new GroupListActivity_ViewBinding<>(target, finder, source);
  }
}
