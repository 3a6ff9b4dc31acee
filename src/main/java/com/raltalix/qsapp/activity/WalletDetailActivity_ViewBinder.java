/*
 * Creates a WalletDetailActivity_ViewBinding each time ButterKnife asks this binder to bind the
 * activity, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletDetailActivity_ViewBinder implements ViewBinder<WalletDetailActivity> {
  @Override public Unbinder bind(Finder finder, WalletDetailActivity target, Object source) {
    return new WalletDetailActivity_ViewBinding<>(target, finder, source);
  }
}
