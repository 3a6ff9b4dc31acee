/*
 * Lets ButterKnife bind one reward row by creating the binding below, which finds the row's views
 * and keeps them until unbind.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcRewardListFrg$FcRewardViewholder_ViewBinder implements ViewBinder<FcRewardListFrg.FcRewardViewholder> {
  @Override
  public Unbinder bind(Finder finder, FcRewardListFrg.FcRewardViewholder target, Object source) {
    return new FcRewardListFrg$FcRewardViewholder_ViewBinding<>(target, finder, source);
  }
}
