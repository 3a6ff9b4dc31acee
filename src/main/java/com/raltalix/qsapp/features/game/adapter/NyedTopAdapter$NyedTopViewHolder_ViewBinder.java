/*
 * Binds a NyedTopViewHolder by passing the holder, finder and source to a new
 * NyedTopViewHolder_ViewBinding, which fills the holder's fields and is returned as the Unbinder.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedTopAdapter$NyedTopViewHolder_ViewBinder implements ViewBinder<NyedTopAdapter.NyedTopViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedTopAdapter.NyedTopViewHolder target, Object source) {
    return new NyedTopAdapter$NyedTopViewHolder_ViewBinding<>(target, finder, source);
  }
}
