/*
 * Butter Knife entry point that builds a DialogPayCoinFrag_ViewBinding for a target; the binding
 * does the view lookup and click wiring.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogPayCoinFrag_ViewBinder implements ViewBinder<DialogPayCoinFrag> {
  @Override public Unbinder bind(Finder finder, DialogPayCoinFrag target, Object source) {
    return new DialogPayCoinFrag_ViewBinding<>(target, finder, source);
  }
}
