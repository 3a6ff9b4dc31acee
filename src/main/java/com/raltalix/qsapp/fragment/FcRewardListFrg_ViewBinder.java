/*
 * Lets ButterKnife bind the reward list fragment by returning a binding that fills in its list and
 * empty-hint views.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcRewardListFrg_ViewBinder implements ViewBinder<FcRewardListFrg> {
  @Override
  public Unbinder bind(Finder finder, FcRewardListFrg target, Object source) {
    return new FcRewardListFrg_ViewBinding<>(target, finder, source);
  }
}
