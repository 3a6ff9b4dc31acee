/*
 * ButterKnife binder for RecommendFriendViewHolder: each bind creates a new
 * RecommendFriendViewHolder_ViewBinding for the target.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendFriendViewHolder_ViewBinder implements ViewBinder<RecommendFriendViewHolder> {
  @Override public Unbinder bind(final Finder finder, final RecommendFriendViewHolder target, Object source) {
    return new RecommendFriendViewHolder_ViewBinding<>(target, finder, source);
  }
}
