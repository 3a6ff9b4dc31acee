/*
 * Binds a SelectView for ButterKnife by building its ViewBinding, which is returned as the
 * Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectView_ViewBinder implements ViewBinder<SelectView> {
  @Override public Unbinder bind(Finder finder, SelectView target, Object source) {
    return new SelectView_ViewBinding<>(target, finder, source);
  }
}
