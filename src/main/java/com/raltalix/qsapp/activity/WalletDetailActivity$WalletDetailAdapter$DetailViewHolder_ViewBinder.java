/*
 * ButterKnife entry for the wallet row holder: bind returns a new binding that fills the holder's
 * four views from the source and later serves as its Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailActivity$WalletDetailAdapter$DetailViewHolder_ViewBinder implements ViewBinder<WalletDetailActivity.WalletDetailAdapter.DetailViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final WalletDetailActivity.WalletDetailAdapter.DetailViewHolder target, Object source) {
    return new WalletDetailActivity$WalletDetailAdapter$DetailViewHolder_ViewBinding<>(target, finder, source);
  }
}
