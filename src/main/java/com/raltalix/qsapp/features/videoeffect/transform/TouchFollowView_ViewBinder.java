/*
 * Creates a TouchFollowView_ViewBinding for the target when ButterKnife binds it, returning the
 * binding as the Unbinder.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TouchFollowView_ViewBinder implements ViewBinder<TouchFollowView> {
  @Override public Unbinder bind(Finder finder, TouchFollowView target, Object source) {
    return new TouchFollowView_ViewBinding<>(target, finder, source);
  }
}
