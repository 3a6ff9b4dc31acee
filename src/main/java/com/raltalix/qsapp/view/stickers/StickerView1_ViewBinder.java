/*
 * Creates the StickerView1_ViewBinding and returns it as the Unbinder that later undoes the
 * sticker's field and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView1_ViewBinder implements ViewBinder<StickerView1> {
  @Override public Unbinder bind(Finder finder, StickerView1 target, Object source) {
    return new StickerView1_ViewBinding<>(target, finder, source);
  }
}
