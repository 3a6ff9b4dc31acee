/*
 * Fills StickerView1's bound fields from its view tree and sends taps on the title and the remove
 * icon to its onClick. unbind reverses each assignment. unbind can succeed only once, because a
 * second call finds target already null and throws.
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

public class StickerView1_ViewBinding<T extends StickerView1> implements Unbinder {
  protected T target;

  /**
   * These view references are kept so unbind can detach the click listeners.
   */
  private View titleClick;
  private View removeClick;

  public StickerView1_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout without tv_title fails at bind time
    // rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    titleClick = view;
    // The debouncing listener filters rapid repeated taps before they reach the sticker's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType looks up the view and casts it in one step. It fails if the view is
    // missing or is not a LinearLayout.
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

    target.tvTitle = null;
    target.layoutDash = null;
    target.ivRemove = null;

    // Detaching the listeners stops taps that arrive after unbind from calling target.onClick.
    titleClick.setOnClickListener(null);
    titleClick = null;
    removeClick.setOnClickListener(null);
    removeClick = null;

    this.target = null;
  }
}
