/*
 * Builds the FCInteractFragV2 view binding that ButterKnife uses to attach views; the binding is
 * returned as the Unbinder that detaches them.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCInteractFragV2_ViewBinder implements ViewBinder<FCInteractFragV2> {
  @Override
  public Unbinder bind(Finder finder, FCInteractFragV2 target, Object source) {
    return new FCInteractFragV2_ViewBinding<>(target, finder, source);
  }
}
