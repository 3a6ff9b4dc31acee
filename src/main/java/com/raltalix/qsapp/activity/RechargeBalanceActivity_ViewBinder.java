/*
 * Entry point ButterKnife uses for RechargeBalanceActivity: bind constructs the binding, which
 * performs the lookups, and returns it for later unbinding.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeBalanceActivity_ViewBinder implements ViewBinder<RechargeBalanceActivity> {
  @Override
  public Unbinder bind(Finder finder, RechargeBalanceActivity target, Object source) {
    return new RechargeBalanceActivity_ViewBinding<>(target, finder, source);
  }
}
