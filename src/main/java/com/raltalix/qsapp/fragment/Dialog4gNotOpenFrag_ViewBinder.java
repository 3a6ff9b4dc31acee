/*
 * ButterKnife's entry point for this dialog: bind just constructs a
 * Dialog4gNotOpenFrag_ViewBinding, whose constructor attaches the close listener straight away.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the Dialog4gNotOpenFrag binding, which unbind later reverses.
 */
public final class Dialog4gNotOpenFrag_ViewBinder implements ViewBinder<Dialog4gNotOpenFrag> {
  @Override
  public Unbinder bind(Finder finder, Dialog4gNotOpenFrag target, Object source) {
    return new Dialog4gNotOpenFrag_ViewBinding<>(target, finder, source);
  }
}
