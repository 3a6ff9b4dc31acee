/*
 * Fills a StrickerTemplateViewHolder's sticker image and ring view from their ids, and routes
 * sticker clicks to the holder's onClick through a debouncing listener. The sticker view is kept
 * in its own field so that unbind can remove that listener after the holder's fields are nulled.
 * unbind works once and throws on a second call.
 */
package com.raltalix.qsapp.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.RingView;

public class StickerTemplateAdapter$StrickerTemplateViewHolder_ViewBinding<T extends StickerTemplateAdapter.StrickerTemplateViewHolder> implements Unbinder {
  protected T target;

  private View ivStickerView;

  public StickerTemplateAdapter$StrickerTemplateViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_sticker, "field 'ivSticker' and method 'onClick'");
    target.ivSticker = finder.castView(view, R.id.iv_sticker, "field 'ivSticker'", ImageView.class);
    ivStickerView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ringView = finder.findRequiredViewAsType(source, R.id.ic_ring_view, "field 'ringView'", RingView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSticker = null;
    target.ringView = null;

    ivStickerView.setOnClickListener(null);
    ivStickerView = null;

    this.target = null;
  }
}
