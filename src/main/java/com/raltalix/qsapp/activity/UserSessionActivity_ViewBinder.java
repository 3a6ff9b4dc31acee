/*
 * Gives ButterKnife a factory for UserSessionActivity: bind builds a
 * UserSessionActivity_ViewBinding, which does the lookups and is returned as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserSessionActivity_ViewBinder implements ViewBinder<UserSessionActivity> {
  @Override public Unbinder bind(Finder finder, UserSessionActivity target, Object source) {
    return new UserSessionActivity_ViewBinding<>(target, finder, source);
  }
}
