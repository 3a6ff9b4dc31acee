/*
 * Lets ButterKnife bind NyedMainActivity by creating a NyedMainActivity_ViewBinding, which does
 * the view lookups and acts as the Unbinder.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedMainActivity_ViewBinder implements ViewBinder<NyedMainActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedMainActivity target, Object source) {
    return new NyedMainActivity_ViewBinding<>(target, finder, source);
  }
}
