/*
 * ButterKnife entry point for DialogMustVisionFrag: bind creates a
 * DialogMustVisionFrag_ViewBinding, which wires views and listeners and is returned as the
 * Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogMustVisionFrag_ViewBinder implements ViewBinder<DialogMustVisionFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogMustVisionFrag target, Object source) {
    return new DialogMustVisionFrag_ViewBinding<>(target, finder, source);
  }
}
