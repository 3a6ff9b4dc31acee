/*
 * Supplies ButterKnife's binder for DialogForDelFCFrag: bind builds the ViewBinding that wires the
 * dialog's click views and returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForDelFCFrag_ViewBinder implements ViewBinder<DialogForDelFCFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForDelFCFrag target, Object source) {
    return new DialogForDelFCFrag_ViewBinding<>(target, finder, source);
  }
}
