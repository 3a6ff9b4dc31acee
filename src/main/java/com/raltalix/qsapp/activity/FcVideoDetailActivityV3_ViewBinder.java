/*
 * Returns a new FcVideoDetailActivityV3_ViewBinding for the target; that object does the view
 * lookups and acts as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoDetailActivityV3_ViewBinder implements ViewBinder<FcVideoDetailActivityV3> {
  @Override
  public Unbinder bind(Finder finder, FcVideoDetailActivityV3 target, Object source) {
    return new FcVideoDetailActivityV3_ViewBinding<>(target, finder, source);
  }
}
