/*
 * Gives ButterKnife the binder for the comment view holder: each bind call makes a
 * FcCommentAdapter$FcCommentViewHolder_ViewBinding for the given target, finder and source.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentAdapter$FcCommentViewHolder_ViewBinder implements ViewBinder<FcCommentAdapter.FcCommentViewHolder> {
  @Override public Unbinder bind(Finder finder, FcCommentAdapter.FcCommentViewHolder target, Object source) {
    return new FcCommentAdapter$FcCommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
