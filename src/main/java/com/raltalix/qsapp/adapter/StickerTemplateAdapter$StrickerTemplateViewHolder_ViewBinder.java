/*
 * Creates the binding that sets up a StrickerTemplateViewHolder's sticker image, ring view and
 * sticker click handler, and returns it so these can be released.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerTemplateAdapter$StrickerTemplateViewHolder_ViewBinder implements ViewBinder<StickerTemplateAdapter.StrickerTemplateViewHolder> {
  @Override
  public Unbinder bind(Finder finder, StickerTemplateAdapter.StrickerTemplateViewHolder target, Object source) {
    return new StickerTemplateAdapter$StrickerTemplateViewHolder_ViewBinding<>(target, finder, source);
  }
}
