/*
 * Butter Knife entry point: it builds a DialogForDelCacheFrag_ViewBinding for the target and
 * returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForDelCacheFrag_ViewBinder implements ViewBinder<DialogForDelCacheFrag> {
  @Override public Unbinder bind(Finder finder, DialogForDelCacheFrag target, Object source) {
    return new DialogForDelCacheFrag_ViewBinding<>(target, finder, source);
  }
}
