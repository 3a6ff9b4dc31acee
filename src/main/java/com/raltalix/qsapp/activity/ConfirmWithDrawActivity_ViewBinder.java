/*
 * Builds the ConfirmWithDrawActivity_ViewBinding for an activity and returns it as the Unbinder
 * that later releases those views.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ConfirmWithDrawActivity_ViewBinder implements ViewBinder<ConfirmWithDrawActivity> {
  @Override
  public Unbinder bind(Finder finder, ConfirmWithDrawActivity target, Object source) {
    return new com.raltalix.qsapp.activity.ConfirmWithDrawActivity_ViewBinding<>(target, finder, source);
  }
}
