/*
 * Creates the view binding for a FcSchoolTopicFrag by handing the fragment, finder and source to
 * FcSchoolTopicFrag_ViewBinding.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSchoolTopicFrag_ViewBinder implements ViewBinder<FcSchoolTopicFrag> {
  @Override
  public Unbinder bind(Finder finder, FcSchoolTopicFrag target, Object source) {
    return new FcSchoolTopicFrag_ViewBinding<>(target, finder, source);
  }
}
