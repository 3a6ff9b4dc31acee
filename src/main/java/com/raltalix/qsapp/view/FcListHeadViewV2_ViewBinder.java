/*
 * Returns a new FcListHeadViewV2_ViewBinding for each bind call, and its constructor sets the
 * target's fields and click handlers.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcListHeadViewV2_ViewBinder implements ViewBinder<FcListHeadViewV2> {
  @Override
  public Unbinder bind(Finder finder, FcListHeadViewV2 target, Object source) {
    return new FcListHeadViewV2_ViewBinding<>(target, finder, source);
  }
}
