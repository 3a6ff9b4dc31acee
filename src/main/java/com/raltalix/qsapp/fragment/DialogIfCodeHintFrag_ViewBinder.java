/*
 * ButterKnife entry point for DialogIfCodeHintFrag: each bind call creates a
 * DialogIfCodeHintFrag_ViewBinding, which wires the click listeners and is returned as the
 * Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogIfCodeHintFrag_ViewBinder implements ViewBinder<DialogIfCodeHintFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogIfCodeHintFrag target, Object source) {
    return new DialogIfCodeHintFrag_ViewBinding<>(target, finder, source);
  }
}
