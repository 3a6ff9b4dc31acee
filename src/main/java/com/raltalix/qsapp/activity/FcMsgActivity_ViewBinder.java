/*
 * Creates an FcMsgActivity_ViewBinding for the target, which binds the views and returns the
 * Unbinder that releases them.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcMsgActivity_ViewBinder implements ViewBinder<FcMsgActivity> {
  @Override
  public Unbinder bind(Finder finder, FcMsgActivity target, Object source) {
    return new FcMsgActivity_ViewBinding<>(target, finder, source);
  }
}
