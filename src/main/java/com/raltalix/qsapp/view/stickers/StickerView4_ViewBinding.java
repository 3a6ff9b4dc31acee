/*
 * Assigns StickerView4's city, text, frame and remove-icon fields from the view tree, and routes
 * taps on the text and the icon to onClick. unbind nulls the fields and detaches both listeners.
 * Because target is cleared, only the first unbind succeeds and any later call throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.view.stickers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StickerView4_ViewBinding<T extends StickerView4> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View textClick;
  private View removeClick;

  public StickerView4_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // The text view is fetched as a plain View so that one reference serves the cast field and its
    // click listener. The lookup fails at bind time if the id is missing.
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onClick'");
    target.tvText = finder.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
    textClick = view;
    // The debouncing listener filters rapid repeated taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The frame has no click handler, so it is looked up and cast in one step.
    target.layoutDash = finder.findRequiredViewAsType(source, R.id.layout_dash, "field 'layoutDash'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.iv_remove, "field 'ivRemove' and method 'onClick'");
    target.ivRemove = finder.castView(view, R.id.iv_remove, "field 'ivRemove'", ImageView.class);
    removeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCity = null;
    target.tvText = null;
    target.layoutDash = null;
    target.ivRemove = null;

    // Detaching the listeners stops taps after unbind from reaching target.onClick.
    textClick.setOnClickListener(null);
    textClick = null;
    removeClick.setOnClickListener(null);
    removeClick = null;

    this.target = null;
  }
}
