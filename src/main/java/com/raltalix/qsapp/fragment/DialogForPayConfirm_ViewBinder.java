/*
 * ButterKnife's entry for DialogForPayConfirm, returning its binding as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForPayConfirm_ViewBinder implements ViewBinder<DialogForPayConfirm> {
  @Override
  public Unbinder bind(Finder finder, DialogForPayConfirm target, Object source) {
    return new DialogForPayConfirm_ViewBinding<>(target, finder, source);
  }
}
