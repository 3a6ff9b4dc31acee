/*
 * Creates a DialogOpenRedFrag_ViewBinding, which binds the dialog's views and click handlers for
 * the given target and source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogOpenRedFrag_ViewBinder implements ViewBinder<DialogOpenRedFrag> {
  @Override public Unbinder bind(Finder finder, DialogOpenRedFrag target, Object source) {
    return new DialogOpenRedFrag_ViewBinding<>(target, finder, source);
  }
}
