/*
 * Factory for the fragment's bindings: bind returns a new FcCommentFrag3_ViewBinding that fills
 * the list and hint fields.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentFrag3_ViewBinder implements ViewBinder<FcCommentFrag3> {
  @Override 
  public Unbinder bind(Finder finder, FcCommentFrag3 target, Object source) {
    return new FcCommentFrag3_ViewBinding<>(target, finder, source);
  }
}
