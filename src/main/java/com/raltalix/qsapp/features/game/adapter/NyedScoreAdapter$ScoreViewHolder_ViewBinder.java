/*
 * Hands a score-rank row holder to its binding class, whose constructor looks up and assigns each
 * annotated view of that holder.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedScoreAdapter$ScoreViewHolder_ViewBinder implements ViewBinder<NyedScoreAdapter.ScoreViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedScoreAdapter.ScoreViewHolder target, Object source) {
    return new NyedScoreAdapter$ScoreViewHolder_ViewBinding<>(target, finder, source);
  }
}
