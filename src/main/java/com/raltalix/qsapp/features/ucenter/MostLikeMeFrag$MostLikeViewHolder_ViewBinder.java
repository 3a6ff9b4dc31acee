/*
 * Creates the view binding for a MostLikeViewHolder and returns it as the Unbinder that later
 * clears the holder's views and click listener.
 */
package com.raltalix.qsapp.features.ucenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MostLikeMeFrag$MostLikeViewHolder_ViewBinder implements ViewBinder<MostLikeMeFrag.MostLikeViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final MostLikeMeFrag.MostLikeViewHolder target, Object source) {
    return new MostLikeMeFrag$MostLikeViewHolder_ViewBinding<>(target, finder, source);
  }
}
