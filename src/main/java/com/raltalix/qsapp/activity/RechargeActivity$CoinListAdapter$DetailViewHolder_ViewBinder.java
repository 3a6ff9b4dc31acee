/*
 * Factory that ButterKnife calls to bind a coin-list row holder: bind builds the binding object,
 * which does all lookups in its constructor, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RechargeActivity$CoinListAdapter$DetailViewHolder_ViewBinder implements ViewBinder<RechargeActivity.CoinListAdapter.DetailViewHolder> {
  @Override
  public Unbinder bind(Finder finder, RechargeActivity.CoinListAdapter.DetailViewHolder target, Object source) {
    return new RechargeActivity$CoinListAdapter$DetailViewHolder_ViewBinding<>(target, finder, source);
  }
}
