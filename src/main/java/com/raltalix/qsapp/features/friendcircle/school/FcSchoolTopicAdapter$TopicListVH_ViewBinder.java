/*
 * Creates a FcSchoolTopicAdapter$TopicListVH_ViewBinding for a topic row holder, which is
 * ButterKnife's ViewBinder entry point for that holder.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSchoolTopicAdapter$TopicListVH_ViewBinder implements ViewBinder<FcSchoolTopicAdapter.TopicListVH> {
  @Override
  public Unbinder bind(Finder finder, FcSchoolTopicAdapter.TopicListVH target, Object source) {
    return new FcSchoolTopicAdapter$TopicListVH_ViewBinding<>(target, finder, source);
  }
}
