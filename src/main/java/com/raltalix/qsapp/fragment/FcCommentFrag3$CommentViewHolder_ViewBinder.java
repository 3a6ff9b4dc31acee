/*
 * Factory for a comment row holder's bindings: bind returns a new ViewBinding, which looks up the
 * row's views and serves as its Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentFrag3$CommentViewHolder_ViewBinder implements ViewBinder<FcCommentFrag3.CommentViewHolder> {
  @Override 
  public Unbinder bind(Finder finder, FcCommentFrag3.CommentViewHolder target, Object source) {
    return new FcCommentFrag3$CommentViewHolder_ViewBinding<>(target, finder, source);
  }
}
