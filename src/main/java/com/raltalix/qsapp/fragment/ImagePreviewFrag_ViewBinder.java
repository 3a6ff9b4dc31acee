/*
 * Lets ButterKnife bind an ImagePreviewFrag by building its ImagePreviewFrag_ViewBinding, which is
 * returned as the Unbinder for those views.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewFrag_ViewBinder implements ViewBinder<ImagePreviewFrag> {
  @Override public Unbinder bind(Finder finder, ImagePreviewFrag target, Object source) {
    return new ImagePreviewFrag_ViewBinding<>(target, finder, source);
  }
}
