/*
 * bind returns a new FCPraiseFrag3$PraiseViewHolder_ViewBinding, whose constructor finds and wires
 * the PraiseViewHolder's views; that object is the Unbinder that later clears them.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag3$PraiseViewHolder_ViewBinder implements ViewBinder<FCPraiseFrag3.PraiseViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FCPraiseFrag3.PraiseViewHolder target, Object source) {
    return new FCPraiseFrag3$PraiseViewHolder_ViewBinding<>(target, finder, source);
  }
}
