/*
 * Gives ButterKnife the binding for a GiftListView: it builds a GiftListView_ViewBinding, which
 * does all the lookups, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftListView_ViewBinder implements ViewBinder<GiftListView> {
  @Override
  public Unbinder bind(Finder finder, GiftListView target, Object source) {
    return new GiftListView_ViewBinding<>(target, finder, source);
  }
}
