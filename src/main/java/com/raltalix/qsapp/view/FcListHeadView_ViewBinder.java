/*
 * Returns a new FcListHeadView_ViewBinding for each bind call, and its constructor sets the
 * target's fields and click handlers.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListHeadView_ViewBinder implements ViewBinder<FcListHeadView> {
  @Override
  public Unbinder bind(Finder finder, FcListHeadView target, Object source) {
    return new FcListHeadView_ViewBinding<>(target, finder, source);
  }
}
