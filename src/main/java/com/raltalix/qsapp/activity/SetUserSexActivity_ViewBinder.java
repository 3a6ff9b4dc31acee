/*
 * Creates a SetUserSexActivity_ViewBinding for the target and returns it as the Unbinder that
 * later clears those bindings.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetUserSexActivity_ViewBinder implements ViewBinder<SetUserSexActivity> {
  @Override public Unbinder bind(Finder finder, SetUserSexActivity target, Object source) {
    return new SetUserSexActivity_ViewBinding<>(target, finder, source);
  }
}
