/*
 * Creates the view binding for a WalletActivity3; the returned Unbinder is what later clears its
 * views and click listeners.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WalletActivity3_ViewBinder implements ViewBinder<WalletActivity3> {
  @Override
  public Unbinder bind(Finder finder, WalletActivity3 target, Object source) {
    return new WalletActivity3_ViewBinding<>(target, finder, source);
  }
}
