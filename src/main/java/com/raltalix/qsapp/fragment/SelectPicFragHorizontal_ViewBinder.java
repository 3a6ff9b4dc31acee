/*
 * Creates the horizontal fragment's binding. Calling unbind on the returned Unbinder releases its
 * views and click listeners.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectPicFragHorizontal_ViewBinder implements ViewBinder<SelectPicFragHorizontal> {
  @Override
  public Unbinder bind(Finder finder, SelectPicFragHorizontal target, Object source) {
    return new SelectPicFragHorizontal_ViewBinding<>(target, finder, source);
  }
}
