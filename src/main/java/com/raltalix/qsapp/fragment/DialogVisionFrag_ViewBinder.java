/*
 * Butter Knife entry point that creates the DialogVisionFrag_ViewBinding for a fragment; the
 * returned binding is what later unbinds it.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogVisionFrag_ViewBinder implements ViewBinder<DialogVisionFrag> {
  @Override public Unbinder bind(Finder finder, DialogVisionFrag target, Object source) {
    return new DialogVisionFrag_ViewBinding<>(target, finder, source);
  }
}
