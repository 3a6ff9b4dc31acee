/*
 * Attaches a debounced click listener on layout_find_friend that calls
 * ChatListFooterViewV2.onClick, and removes it in unbind. A second unbind throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListFooterViewV2_ViewBinding<T extends ChatListFooterViewV2> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can clear the listener on the same view it was set on.
   */
  private View view2131559737;

  public ChatListFooterViewV2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup: if the layout lacks layout_find_friend, binding fails here instead of
    // leaving the click silently unbound.
    view = finder.findRequiredView(source, R.id.layout_find_friend, "method 'onClick'");
    view2131559737 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131559737.setOnClickListener(null);
    view2131559737 = null;

    this.target = null;
  }
}
