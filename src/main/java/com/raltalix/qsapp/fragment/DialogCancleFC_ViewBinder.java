/*
 * Gives ButterKnife a DialogCancleFC_ViewBinding for a target; the returned Unbinder releases
 * those bindings later.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogCancleFC_ViewBinder implements ViewBinder<DialogCancleFC> {
  @Override
  public Unbinder bind(Finder finder, DialogCancleFC target, Object source) {
    return new DialogCancleFC_ViewBinding<>(target, finder, source);
  }
}
