/*
 * Factory that ButterKnife calls to create a UserCenterHeaderView_ViewBinding that binds a header
 * view's fields from the given source.
 */
package com.raltalix.qsapp.features.ucenter.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserCenterHeaderView_ViewBinder implements ViewBinder<UserCenterHeaderView> {
  @Override public Unbinder bind(Finder finder, UserCenterHeaderView target, Object source) {
    return new UserCenterHeaderView_ViewBinding<>(target, finder, source);
  }
}
