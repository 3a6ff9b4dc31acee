/*
 * Creates a FcSchoolVideoListFrag_ViewBinding for the fragment, which binds its views and the
 * icon's click handler.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSchoolVideoListFrag_ViewBinder implements ViewBinder<FcSchoolVideoListFrag> {
  @Override
  public Unbinder bind(Finder finder, FcSchoolVideoListFrag target, Object source) {
    return new FcSchoolVideoListFrag_ViewBinding<>(target, finder, source);
  }
}
