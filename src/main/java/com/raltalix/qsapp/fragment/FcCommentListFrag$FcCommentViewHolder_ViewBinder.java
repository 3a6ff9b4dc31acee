/*
 * Lets ButterKnife bind a comment row holder: bind builds the binding object, whose constructor
 * does every view lookup, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentListFrag$FcCommentViewHolder_ViewBinder implements ViewBinder<FcCommentListFrag.FcCommentViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FcCommentListFrag.FcCommentViewHolder target, Object source) {
    return new FcCommentListFrag$FcCommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
