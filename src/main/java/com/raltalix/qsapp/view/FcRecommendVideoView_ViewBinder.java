/*
 * Creates the FcRecommendVideoView binding when ButterKnife binds such a view, and returns it as
 * the Unbinder that releases those views.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcRecommendVideoView_ViewBinder implements ViewBinder<FcRecommendVideoView> {
  @Override
  public Unbinder bind(Finder finder, FcRecommendVideoView target, Object source) {
    return new FcRecommendVideoView_ViewBinding<>(target, finder, source);
  }
}
