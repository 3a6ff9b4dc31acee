/*
 * Hands a recharge-rank row holder to its binding class, whose constructor looks up and assigns
 * each annotated view of that holder.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecharAdapter$ScoreViewHolder_ViewBinder implements ViewBinder<NyedRecharAdapter.ScoreViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedRecharAdapter.ScoreViewHolder target, Object source) {
    return new NyedRecharAdapter$ScoreViewHolder_ViewBinding<>(target, finder, source);
  }
}
