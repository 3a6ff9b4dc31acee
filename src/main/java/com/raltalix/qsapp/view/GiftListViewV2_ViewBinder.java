/*
 * Creates the Butter Knife binding for GiftListViewV2, which wires its views and click handler to
 * the given source and whose unbind() releases them.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftListViewV2_ViewBinder implements ViewBinder<com.raltalix.qsapp.view.GiftListViewV2> {
  @Override
  public Unbinder bind(Finder finder, com.raltalix.qsapp.view.GiftListViewV2 target, Object source) {
    return new GiftListViewV2_ViewBinding<>(target, finder, source);
  }
}
