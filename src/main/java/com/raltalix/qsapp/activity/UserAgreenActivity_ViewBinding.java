/*
 * ButterKnife binding that sets the title view and sends debounced back-view clicks to
 * target.OnClickBackListener. Unbind clears the field and removes the listener.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the licence screen's title and its back button.
 */
public class UserAgreenActivity_ViewBinding<T extends UserAgreenActivity> implements Unbinder {
  protected T target;

  private View backClickView;

  public UserAgreenActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Both lookups are required, so a layout without either id fails to bind.
    target.titleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'titleView'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_back_view, "method 'OnClickBackListener'");
    backClickView = view;
    // The debounced listener ignores further taps until the main thread has finished handling the
    // one before.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBackListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind works once; calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;

    backClickView.setOnClickListener(null);
    backClickView = null;

    this.target = null;
  }
}
