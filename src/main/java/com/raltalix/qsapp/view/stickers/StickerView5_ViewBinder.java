/*
 * Creates the StickerView5_ViewBinding and returns it as the Unbinder that undoes the sticker's
 * field and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView5_ViewBinder implements ViewBinder<StickerView5> {
  @Override public Unbinder bind(Finder finder, StickerView5 target, Object source) {
    return new StickerView5_ViewBinding<>(target, finder, source);
  }
}
