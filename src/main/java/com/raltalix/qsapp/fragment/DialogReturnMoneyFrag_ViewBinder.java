/*
 * Entry point the binding library uses for DialogReturnMoneyFrag; it builds a
 * DialogReturnMoneyFrag_ViewBinding, which binds the views and serves as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogReturnMoneyFrag_ViewBinder implements ViewBinder<DialogReturnMoneyFrag> {
  @Override public Unbinder bind(Finder finder, DialogReturnMoneyFrag target, Object source) {
    return new DialogReturnMoneyFrag_ViewBinding<>(target, finder, source);
  }
}
