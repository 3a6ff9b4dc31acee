/*
 * Gives ButterKnife the binder for RecommendFriendItem: each bind call returns a new binding that
 * fills the item's views and can later clear them.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecommendFriendViewHolder$RecommendFriendAdapter$RecommendFriendItem_ViewBinder implements ViewBinder<RecommendFriendViewHolder.RecommendFriendAdapter.RecommendFriendItem> {
  @Override public Unbinder bind(final Finder finder, final RecommendFriendViewHolder.RecommendFriendAdapter.RecommendFriendItem target, Object source) {
    return new RecommendFriendViewHolder$RecommendFriendAdapter$RecommendFriendItem_ViewBinding<>(target, finder, source);
  }
}
