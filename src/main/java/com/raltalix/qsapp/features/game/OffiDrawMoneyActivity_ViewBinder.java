/*
 * Lets ButterKnife bind an OffiDrawMoneyActivity by creating its binding, which fills the
 * @BindView fields and is returned as the Unbinder that releases them.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OffiDrawMoneyActivity_ViewBinder implements ViewBinder<OffiDrawMoneyActivity> {
  @Override
  public Unbinder bind(Finder finder, OffiDrawMoneyActivity target, Object source) {
    return new OffiDrawMoneyActivity_ViewBinding<>(target, finder, source);
  }
}
