/*
 * ButterKnife binding that sets SplashActivity's rootView from the layout's root_item and nulls it
 * on unbind.
 */
package com.raltalix.qsapp.activity;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * Binds the welcome screen's root view to the activity.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookup: binding fails if root_item is missing or is not a LinearLayout.
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_item, "field 'rootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rootView = null;

    this.target = null;
  }
}
