/*
 * Creates the view binding for a NyedPreviewActivity by constructing
 * NyedPreviewActivity_ViewBinding with the given Finder and source.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedPreviewActivity_ViewBinder implements ViewBinder<NyedPreviewActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedPreviewActivity target, Object source) {
    return new NyedPreviewActivity_ViewBinding<>(target, finder, source);
  }
}
