/*
 * Lets ButterKnife create a UserCenterActivity_ViewBinding for a UserCenterActivity and returns it
 * as the Unbinder that later clears those bindings.
 */
package com.raltalix.qsapp.features.ucenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserCenterActivity_ViewBinder implements ViewBinder<UserCenterActivity> {
  @Override
  public Unbinder bind(Finder finder, UserCenterActivity target, Object source) {
    return new UserCenterActivity_ViewBinding<>(target, finder, source);
  }
}
