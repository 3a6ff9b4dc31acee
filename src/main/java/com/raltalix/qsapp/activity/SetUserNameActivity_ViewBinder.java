/*
 * Creates a SetUserNameActivity_ViewBinding for the target and returns it as the Unbinder that
 * later clears those bindings.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetUserNameActivity_ViewBinder implements ViewBinder<SetUserNameActivity> {
  @Override public Unbinder bind(Finder finder, SetUserNameActivity target, Object source) {
    return new SetUserNameActivity_ViewBinding<>(target, finder, source);
  }
}
