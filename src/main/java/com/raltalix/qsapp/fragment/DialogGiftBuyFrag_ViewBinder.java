/*
 * Passes ButterKnife's bind call for DialogGiftBuyFrag to a new DialogGiftBuyFrag_ViewBinding,
 * whose constructor does the wiring and which returns as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class DialogGiftBuyFrag_ViewBinder implements ViewBinder<DialogGiftBuyFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogGiftBuyFrag target, Object source) {
    return new DialogGiftBuyFrag_ViewBinding<>(target, finder, source);
  }
}
