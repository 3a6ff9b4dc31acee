/*
 * Creates the FcVideoInteractiveView binding when ButterKnife binds that view, and returns it as
 * the Unbinder that later releases those bindings.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoInteractiveView_ViewBinder implements ViewBinder<FcVideoInteractiveView> {
  @Override
  public Unbinder bind(Finder finder, FcVideoInteractiveView target, Object source) {
    return new FcVideoInteractiveView_ViewBinding<>(target, finder, source);
  }
}
