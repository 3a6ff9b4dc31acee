/*
 * Supplies the binding for NyedOffiAdapter's row holder: bind only constructs the matching
 * ViewBinding, which does all the view lookup and click wiring.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiAdapter$OffiViewHolder_ViewBinder implements ViewBinder<NyedOffiAdapter.OffiViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedOffiAdapter.OffiViewHolder target, Object source) {
    return new NyedOffiAdapter$OffiViewHolder_ViewBinding<>(target, finder, source);
  }
}
