/*
 * Gives ButterKnife a factory for WalletActivity2: bind hands the target, finder and source to a
 * new WalletActivity2_ViewBinding and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletActivity2_ViewBinder implements ViewBinder<WalletActivity2> {
  @Override public Unbinder bind(Finder finder, WalletActivity2 target, Object source) {
    return new WalletActivity2_ViewBinding<>(target, finder, source);
  }
}
