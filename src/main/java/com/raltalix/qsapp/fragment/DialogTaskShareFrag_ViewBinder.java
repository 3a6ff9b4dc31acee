/*
 * Creates a DialogTaskShareFrag_ViewBinding for the target, which performs all view lookups and
 * click wiring for the dialog.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogTaskShareFrag_ViewBinder implements ViewBinder<DialogTaskShareFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogTaskShareFrag target, Object source) {
    return new DialogTaskShareFrag_ViewBinding<>(target, finder, source);
  }
}
