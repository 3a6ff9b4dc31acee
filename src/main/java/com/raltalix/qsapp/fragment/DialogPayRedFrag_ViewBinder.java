/*
 * Butter Knife entry point that builds a DialogPayRedFrag_ViewBinding for a target; the binding
 * does the view lookup and click wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogPayRedFrag_ViewBinder implements ViewBinder<DialogPayRedFrag> {
  @Override public Unbinder bind(Finder finder, DialogPayRedFrag target, Object source) {
    return new DialogPayRedFrag_ViewBinding<>(target, finder, source);
  }
}
