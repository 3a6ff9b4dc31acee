/*
 * Lets ButterKnife bind ARGameActivity by creating an ARGameActivity_ViewBinding, which does all
 * the view lookups and serves as the Unbinder.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ARGameActivity_ViewBinder implements ViewBinder<ARGameActivity> {
  @Override
  public Unbinder bind(Finder finder, ARGameActivity target, Object source) {
    return new ARGameActivity_ViewBinding<>(target, finder, source);
  }
}
