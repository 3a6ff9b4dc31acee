/*
 * Creates a FcSchoolActivity_ViewBinding for the given target, which is ButterKnife's ViewBinder
 * entry point for this activity.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSchoolActivity_ViewBinder implements ViewBinder<FcSchoolActivity> {
  @Override
  public Unbinder bind(Finder finder, FcSchoolActivity target, Object source) {
    return new FcSchoolActivity_ViewBinding<>(target, finder, source);
  }
}
