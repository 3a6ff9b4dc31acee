/*
 * Creates the EditTagFragment_ViewBinding that binds the fragment's views and clicks, and returns
 * it as its Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditTagFragment_ViewBinder implements ViewBinder<EditTagFragment> {
  @Override
  public Unbinder bind(Finder finder, EditTagFragment target, Object source) {
    return new EditTagFragment_ViewBinding<>(target, finder, source);
  }
}
