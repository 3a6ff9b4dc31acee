/*
 * Binding library entry point for DialogTaskHelpFrag; it returns a new
 * DialogTaskHelpFrag_ViewBinding, whose constructor does all the lookups.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogTaskHelpFrag_ViewBinder implements ViewBinder<DialogTaskHelpFrag> {
  @Override public Unbinder bind(Finder finder, DialogTaskHelpFrag target, Object source) {
    return new DialogTaskHelpFrag_ViewBinding<>(target, finder, source);
  }
}
