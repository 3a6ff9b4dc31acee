/*
 * Creates the StickerView3_ViewBinding and returns it as the Unbinder that undoes the sticker's
 * field and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView3_ViewBinder implements ViewBinder<StickerView3> {
  @Override public Unbinder bind(Finder finder, StickerView3 target, Object source) {
    return new StickerView3_ViewBinding<>(target, finder, source);
  }
}
