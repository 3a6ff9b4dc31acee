/*
 * Lets ButterKnife bind the video player fragment by returning an FcVideoPlayerFragV3_ViewBinding
 * for the given target and source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoPlayerFragV3_ViewBinder implements ViewBinder<FcVideoPlayerFragV3> {
  @Override
  public Unbinder bind(Finder finder, FcVideoPlayerFragV3 target, Object source) {
    return new FcVideoPlayerFragV3_ViewBinding<>(target, finder, source);
  }
}
