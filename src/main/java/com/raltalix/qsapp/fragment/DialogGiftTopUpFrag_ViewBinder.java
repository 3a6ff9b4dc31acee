/*
 * Passes ButterKnife's bind call for DialogGiftTopUpFrag to a new DialogGiftTopUpFrag_ViewBinding,
 * which attaches the click listeners in its constructor and acts as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class DialogGiftTopUpFrag_ViewBinder implements ViewBinder<DialogGiftTopUpFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogGiftTopUpFrag target, Object source) {
    return new DialogGiftTopUpFrag_ViewBinding<>(target, finder, source);
  }
}
