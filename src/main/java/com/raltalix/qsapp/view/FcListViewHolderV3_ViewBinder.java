/*
 * ButterKnife binder for FcListViewHolderV3: bind returns a new FcListViewHolderV3_ViewBinding
 * that finds views in source through finder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListViewHolderV3_ViewBinder implements ViewBinder<FcListViewHolderV3> {
  @Override
  public Unbinder bind(Finder finder, FcListViewHolderV3 target, Object source) {
    return new FcListViewHolderV3_ViewBinding<>(target, finder, source);
  }
}
