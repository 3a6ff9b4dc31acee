/*
 * Creates the grid fragment's binding. The returned Unbinder's unbind must be called to release
 * the views and click listeners.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectPicFragGrid_ViewBinder implements ViewBinder<SelectPicFragGrid> {
  @Override
  public Unbinder bind(Finder finder, SelectPicFragGrid target, Object source) {
    return new SelectPicFragGrid_ViewBinding<>(target, finder, source);
  }
}
