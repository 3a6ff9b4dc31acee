/*
 * ButterKnife binding that fills BaseFragment's toolbar fields (the title, the left and right
 * icons and the right menu button) from the source view. On unbind it nulls them and drops the
 * target.
 */
package com.raltalix.qsapp;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds BaseFragment's toolbar views. Every lookup is optional, because a fragment's layout may
 * have no toolbar; subclass bindings extend this one.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
  protected T target;

  public BaseFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each of these four lookups gives null when its id is missing, so code that uses these fields
    // must allow for null.
    target.tvTitle = finder.findOptionalViewAsType(source, R.id.toolbar_title_view, "field 'tvTitle'", TextView.class);
    target.btnLeft = finder.findOptionalViewAsType(source, R.id.toolbar_left_view, "field 'btnLeft'", ImageView.class);
    target.btnRight = finder.findOptionalViewAsType(source, R.id.toolbar_right_view, "field 'btnRight'", ImageView.class);
    target.menuRight = finder.findOptionalViewAsType(source, R.id.toolbar_right_menu, "field 'menuRight'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.menuRight = null;

    // Dropping target stops the binding from holding the fragment after unbind.
    this.target = null;
  }
}
