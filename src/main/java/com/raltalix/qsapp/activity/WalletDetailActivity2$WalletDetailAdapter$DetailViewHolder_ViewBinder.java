/*
 * ButterKnife view binder for the wallet detail row holder: bind passes the holder, finder and
 * source to a new DetailViewHolder_ViewBinding, which does the lookups and serves as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailActivity2$WalletDetailAdapter$DetailViewHolder_ViewBinder
    implements ViewBinder<WalletDetailActivity2.WalletDetailAdapter.DetailViewHolder> {
  @Override public Unbinder bind(Finder finder,
      WalletDetailActivity2.WalletDetailAdapter.DetailViewHolder target, Object source) {
    return new WalletDetailActivity2$WalletDetailAdapter$DetailViewHolder_ViewBinding<>(target, finder, source);
  }
}
