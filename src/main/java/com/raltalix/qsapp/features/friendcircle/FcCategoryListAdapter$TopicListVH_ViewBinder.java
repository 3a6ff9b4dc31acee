/*
 * ButterKnife hook that binds a TopicListVH by creating its binding object, which is also the
 * Unbinder returned.
 */
package com.raltalix.qsapp.features.friendcircle;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCategoryListAdapter$TopicListVH_ViewBinder implements ViewBinder<FcCategoryListAdapter.TopicListVH> {
  @Override
  public Unbinder bind(Finder finder, FcCategoryListAdapter.TopicListVH target, Object source) {
    return new FcCategoryListAdapter$TopicListVH_ViewBinding<>(target, finder, source);
  }
}
