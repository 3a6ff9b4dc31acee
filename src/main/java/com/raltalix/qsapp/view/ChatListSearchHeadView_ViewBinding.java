/*
 * Finds the search area in the source and forwards its debounced clicks to the target's
 * no-argument onClick. It keeps the clicked view so unbind can detach the listener later.
 */
package com.raltalix.qsapp.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListSearchHeadView_ViewBinding<T extends ChatListSearchHeadView> implements Unbinder {
  protected T target;

  private View layoutSearchClickView;

  public ChatListSearchHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if layout_search is absent, so a layout without it fails at bind
    // time.
    view = finder.findRequiredView(source, R.id.layout_search, "method 'onClick'");
    layoutSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once only; the first call nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    layoutSearchClickView.setOnClickListener(null);
    layoutSearchClickView = null;

    this.target = null;
  }
}
