/*
 * bind returns a new FCPraiseFrag3_ViewBinding, whose constructor fills the fragment's list and
 * hint view fields.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FCPraiseFrag3_ViewBinder implements ViewBinder<FCPraiseFrag3> {
  @Override
  public Unbinder bind(Finder finder, FCPraiseFrag3 target, Object source) {
    return new FCPraiseFrag3_ViewBinding<>(target, finder, source);
  }
}
