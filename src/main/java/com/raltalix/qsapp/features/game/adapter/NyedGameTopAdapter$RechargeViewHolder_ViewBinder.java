/*
 * Creates the view binding for a RechargeViewHolder when ButterKnife binds one, and returns it as
 * the Unbinder that clears those fields.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedGameTopAdapter$RechargeViewHolder_ViewBinder implements ViewBinder<NyedGameTopAdapter.RechargeViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedGameTopAdapter.RechargeViewHolder target, Object source) {
    return new NyedGameTopAdapter$RechargeViewHolder_ViewBinding<>(target, finder, source);
  }
}
