/*
 * Butter Knife view binder: each bind call creates a UserCenterActivityV2_ViewBinding that ties
 * the activity's annotated views and click handlers to the given source.
 */
package com.raltalix.qsapp.features.ucenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public final class UserCenterActivityV2_ViewBinder implements ViewBinder<UserCenterActivityV2> {
  @Override public Unbinder bind(Finder finder, UserCenterActivityV2 target, Object source) {
    return new UserCenterActivityV2_ViewBinding<>(target, finder, source);
  }
}
