/*
 * Lets ButterKnife bind the gift panel fragment by returning a binding that fills in its views and
 * handles close-button clicks.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSubGiftFrag_ViewBinder implements ViewBinder<FcSubGiftFrag> {
  @Override
  public Unbinder bind(Finder finder, FcSubGiftFrag target, Object source) {
    return new FcSubGiftFrag_ViewBinding<>(target, finder, source);
  }
}
