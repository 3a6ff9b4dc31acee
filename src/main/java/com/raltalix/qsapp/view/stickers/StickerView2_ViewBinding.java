/*
 * Assigns StickerView2's four text fields and its remove icon from the view tree, and routes
 * remove-icon taps to onClick. unbind nulls those fields and detaches that listener. A second
 * unbind throws because target is already null.
 */
package com.raltalix.qsapp.view.stickers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StickerView2_ViewBinding<T extends StickerView2> implements Unbinder {
  protected T target;

  /**
   * Only the remove icon gets a click handler, so it is the one view unbind must remember.
   */
  private View removeClick;

  public StickerView2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup both finds and casts, so a missing id or a non-TextView fails at bind time.
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDay = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.tvNoon = finder.findRequiredViewAsType(source, R.id.tv_noon, "field 'tvNoon'", TextView.class);
    target.tvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // The icon is fetched as a plain View so that one reference can serve both the cast field and
    // the click listener.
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
    // This guard turns a repeated unbind into an immediate, explicit error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTime = null;
    target.tvDay = null;
    target.tvNoon = null;
    target.tvCity = null;
    target.ivRemove = null;

    removeClick.setOnClickListener(null);
    removeClick = null;

    this.target = null;
  }
}
