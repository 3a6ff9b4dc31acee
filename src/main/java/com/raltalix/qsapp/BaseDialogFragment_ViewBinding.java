/*
 * ButterKnife binding that fills BaseDialogFragment's dialogLayout from the given source view and
 * clears it again on unbind.
 */
package com.raltalix.qsapp;

import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds BaseDialogFragment's optional dialogLayout; subclass bindings extend this one.
 */
public class BaseDialogFragment_ViewBinding<T extends BaseDialogFragment> implements Unbinder {
  protected T target;

  public BaseDialogFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Optional lookup: a layout without dialogLayout leaves the field null instead of failing.
    target.dialogLayout = finder.findOptionalViewAsType(source, R.id.dialogLayout, "field 'dialogLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dialogLayout = null;

    this.target = null;
  }
}
