/*
 * Lets ButterKnife bind GoinWalletActivity by creating a GoinWalletActivity_ViewBinding, which
 * performs the view lookups and serves as the Unbinder.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GoinWalletActivity_ViewBinder implements ViewBinder<GoinWalletActivity> {
  @Override
  public Unbinder bind(Finder finder, GoinWalletActivity target, Object source) {
    return new GoinWalletActivity_ViewBinding<>(target, finder, source);
  }
}
