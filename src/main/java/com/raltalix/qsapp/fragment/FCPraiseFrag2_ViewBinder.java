/*
 * Lets ButterKnife bind an FCPraiseFrag2 by building its view binding, which the caller keeps as
 * the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag2_ViewBinder implements ViewBinder<FCPraiseFrag2> {
  @Override
  public Unbinder bind(Finder finder, FCPraiseFrag2 target, Object source) {
    return new FCPraiseFrag2_ViewBinding<>(target, finder, source);
  }
}
