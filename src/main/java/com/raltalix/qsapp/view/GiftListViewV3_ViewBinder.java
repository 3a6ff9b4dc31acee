/*
 * Builds the Butter Knife binding for GiftListViewV3 from the given finder and source and returns
 * it, so the caller can unbind it later.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftListViewV3_ViewBinder implements ViewBinder<com.raltalix.qsapp.view.GiftListViewV3> {
  @Override
  public Unbinder bind(Finder finder, com.raltalix.qsapp.view.GiftListViewV3 target, Object source) {
    return new GiftListViewV3_ViewBinding<>(target, finder, source);
  }
}
