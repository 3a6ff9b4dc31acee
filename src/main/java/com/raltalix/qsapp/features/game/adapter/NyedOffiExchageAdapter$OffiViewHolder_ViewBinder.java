/*
 * Supplies the binding for NyedOffiExchageAdapter's row holder: bind only constructs the matching
 * ViewBinding, which looks up the three views.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiExchageAdapter$OffiViewHolder_ViewBinder implements ViewBinder<NyedOffiExchageAdapter.OffiViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedOffiExchageAdapter.OffiViewHolder target, Object source) {
    return new NyedOffiExchageAdapter$OffiViewHolder_ViewBinding<>(target, finder, source);
  }
}
