/*
 * Hands ButterKnife a DialogForGpsHintFrag_ViewBinding, which wires the close and done taps for a
 * DialogForGpsHintFrag.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForGpsHintFrag_ViewBinder implements ViewBinder<DialogForGpsHintFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForGpsHintFrag target, Object source) {
    return new DialogForGpsHintFrag_ViewBinding<>(target, finder, source);
  }
}
