/*
 * Lets ButterKnife bind FcListFragV3: bind builds and returns an FcListFragV3_ViewBinding for the
 * target and source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListFragV3_ViewBinder implements ViewBinder<FcListFragV3> {
  @Override
  public Unbinder bind(Finder finder, FcListFragV3 target, Object source) {
    return new FcListFragV3_ViewBinding<>(target, finder, source);
  }
}
