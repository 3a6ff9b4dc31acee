/*
 * Gives ButterKnife the binding for an IfCodeView by building an IfCodeView_ViewBinding and
 * returning it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IfCodeView_ViewBinder implements ViewBinder<IfCodeView> {
  @Override
  public Unbinder bind(Finder finder, IfCodeView target, Object source) {
    return new IfCodeView_ViewBinding<>(target, finder, source);
  }
}
