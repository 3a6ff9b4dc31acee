/*
 * Hands ButterKnife a binding for FcGiftItemView; the Unbinder it returns is that binding, which
 * clears the fields again on unbind.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcGiftItemView_ViewBinder implements ViewBinder<FcGiftItemView> {
  @Override public Unbinder bind(Finder finder, FcGiftItemView target, Object source) {
    return new FcGiftItemView_ViewBinding<>(target, finder, source);
  }
}
