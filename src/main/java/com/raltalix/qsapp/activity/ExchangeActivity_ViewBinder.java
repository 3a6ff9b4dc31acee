/*
 * Creates an ExchangeActivity_ViewBinding for the target, which does all view lookups and returns
 * the Unbinder that later clears them.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExchangeActivity_ViewBinder implements ViewBinder<ExchangeActivity> {
  @Override
  public Unbinder bind(Finder finder, ExchangeActivity target, Object source) {
    return new ExchangeActivity_ViewBinding<>(target, finder, source);
  }
}
