/*
 * Factory that builds the binding object for a DialogFreePayFrag, passing the target, finder and
 * source straight through.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogFreePayFrag_ViewBinder implements ViewBinder<DialogFreePayFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogFreePayFrag target, Object source) {
    return new DialogFreePayFrag_ViewBinding(target, finder, source);
  }
}
