/*
 * Connects FcCommentItemViewV2 to ButterKnife binding by returning an
 * FcCommentItemViewV2_ViewBinding that fills its views from the given source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCommentItemViewV2_ViewBinder implements ViewBinder<FcCommentItemViewV2> {
  @Override
  public Unbinder bind(Finder finder, FcCommentItemViewV2 target, Object source) {
    return new FcCommentItemViewV2_ViewBinding<>(target, finder, source);
  }
}
