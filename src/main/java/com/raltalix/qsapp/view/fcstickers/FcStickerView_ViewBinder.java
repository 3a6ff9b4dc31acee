/*
 * ButterKnife entry point that creates a FcStickerView_ViewBinding for the target, which does the
 * view lookups.
 */
package com.raltalix.qsapp.view.fcstickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcStickerView_ViewBinder implements ViewBinder<FcStickerView> {
  public Unbinder bind(Finder finder, FcStickerView target, Object source) {
    return new FcStickerView_ViewBinding<>(target, finder, source);
  }
}
