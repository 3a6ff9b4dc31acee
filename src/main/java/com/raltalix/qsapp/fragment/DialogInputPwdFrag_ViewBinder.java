/*
 * ButterKnife entry point for DialogInputPwdFrag: bind builds a DialogInputPwdFrag_ViewBinding and
 * returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogInputPwdFrag_ViewBinder implements ViewBinder<DialogInputPwdFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogInputPwdFrag target, Object source) {
    return new DialogInputPwdFrag_ViewBinding<>(target, finder, source);
  }
}
