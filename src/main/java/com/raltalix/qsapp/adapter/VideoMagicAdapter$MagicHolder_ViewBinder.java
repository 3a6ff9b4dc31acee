/*
 * Gives ButterKnife a factory for VideoMagicAdapter.MagicHolder that returns a binding, which
 * fills the holder's six view fields from the source.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoMagicAdapter$MagicHolder_ViewBinder implements ViewBinder<VideoMagicAdapter.MagicHolder> {
  @Override
  public Unbinder bind(Finder finder, VideoMagicAdapter.MagicHolder target, Object source) {
    return new VideoMagicAdapter$MagicHolder_ViewBinding<>(target, finder, source);
  }
}
