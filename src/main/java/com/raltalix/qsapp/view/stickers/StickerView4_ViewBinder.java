/*
 * Creates the StickerView4_ViewBinding and returns it as the Unbinder that undoes the sticker's
 * field and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView4_ViewBinder implements ViewBinder<StickerView4> {
  @Override public Unbinder bind(Finder finder, StickerView4 target, Object source) {
    return new StickerView4_ViewBinding<>(target, finder, source);
  }
}
