/*
 * Factory the binding library calls for DialogQuitFrag; it just constructs a
 * DialogQuitFrag_ViewBinding, which does the wiring and later undoes it in unbind().
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogQuitFrag_ViewBinder implements ViewBinder<DialogQuitFrag> {
  @Override public Unbinder bind(Finder finder, DialogQuitFrag target, Object source) {
    return new DialogQuitFrag_ViewBinding<>(target, finder, source);
  }
}
