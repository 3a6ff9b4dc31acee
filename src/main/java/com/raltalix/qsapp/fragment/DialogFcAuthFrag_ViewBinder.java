package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the binding for DialogFcAuthFrag. The caller keeps the returned Unbinder to release the
 * listeners.
 */
public final class DialogFcAuthFrag_ViewBinder implements ViewBinder<DialogFcAuthFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogFcAuthFrag target, Object source) {
    return new DialogFcAuthFrag_ViewBinding<>(target, finder, source);
  }
}
