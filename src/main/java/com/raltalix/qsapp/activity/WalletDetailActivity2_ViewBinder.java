/*
 * Creates a WalletDetailActivity2_ViewBinding each time ButterKnife asks this binder to bind the
 * activity, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailActivity2_ViewBinder implements ViewBinder<WalletDetailActivity2> {
  @Override public Unbinder bind(Finder finder, WalletDetailActivity2 target, Object source) {
    return new WalletDetailActivity2_ViewBinding<>(target, finder, source);
  }
}
