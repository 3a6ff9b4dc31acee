/*
 * Attaches a debounced click listener to the rule screen's back image that calls onClose with the
 * clicked view, and removes it again in unbind. Only the view is kept here, since the activity has
 * no bound field.
 */
package com.raltalix.qsapp.features.game;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRuleActivity_ViewBinding<T extends NyedRuleActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  public NyedRuleActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClose'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target was nulled by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
