/*
 * Lets ButterKnife bind the comment list fragment: bind builds and returns the binding that does
 * the lookups and the click wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentListFrag_ViewBinder implements ViewBinder<FcCommentListFrag> {
  @Override
  public Unbinder bind(Finder finder, FcCommentListFrag target, Object source) {
    return new FcCommentListFrag_ViewBinding<>(target, finder, source);
  }
}
