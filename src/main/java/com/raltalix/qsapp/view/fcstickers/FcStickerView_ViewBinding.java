/*
 * ButterKnife binding for FcStickerView: the constructor finds each bound id in the source, casts
 * it into the matching target field and attaches debouncing click listeners on the remove and pin
 * views, both calling target.onClick. unbind reverses this by nulling the fields, detaching the
 * two listeners and dropping the target, so a second unbind throws IllegalStateException.
 */
package com.raltalix.qsapp.view.fcstickers;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

import pl.droidsonroids.gif.GifImageView;

public class FcStickerView_ViewBinding<T extends FcStickerView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View removeView;

  private View pinView;

    public FcStickerView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
    // The required lookups throw when a view is missing or of the wrong type; the description
    // string names the field in that error.
    target.layoutSticker = finder.findRequiredViewAsType(source, R.id.layout_sticker, "field 'layoutSticker'", RelativeLayout.class);
    target.ivSticker = finder.findRequiredViewAsType(source, R.id.iv_sticker, "field 'ivSticker'", GifImageView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_sticker_remove, "field 'ivRemove' and method 'onClick'");
    target.ivRemove = finder.castView(view, R.id.iv_sticker_remove, "field 'ivRemove'", ImageView.class);
    removeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sticker_pin, "field 'ivPin' and method 'onClick'");
    target.ivPin = finder.castView(view, R.id.iv_sticker_pin, "field 'ivPin'", ImageView.class);
    pinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etLabel = finder.findRequiredViewAsType(source, R.id.et_label, "field 'etLabel'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutSticker = null;
    target.ivSticker = null;
    target.ivRemove = null;
    target.ivPin = null;
    target.etLabel = null;

    removeView.setOnClickListener(null);
    removeView = null;
    pinView.setOnClickListener(null);
    pinView = null;
    this.target = null;
  }
}
