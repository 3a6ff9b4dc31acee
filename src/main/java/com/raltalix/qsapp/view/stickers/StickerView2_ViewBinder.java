/*
 * Creates the StickerView2_ViewBinding and returns it as the Unbinder that undoes the sticker's
 * field and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView2_ViewBinder implements ViewBinder<StickerView2> {
  @Override public Unbinder bind(Finder finder, StickerView2 target, Object source) {
    return new StickerView2_ViewBinding<>(target, finder, source);
  }
}
