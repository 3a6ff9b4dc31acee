/*
 * Creates the view binding for a DynamicViewHolder when ButterKnife binds one, and returns it as
 * the Unbinder that later clears those fields.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DynamicAdapter$DynamicViewHolder_ViewBinder implements ViewBinder<DynamicAdapter.DynamicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DynamicAdapter.DynamicViewHolder target, Object source) {
    return new DynamicAdapter$DynamicViewHolder_ViewBinding<>(target, finder, source);
  }
}
