/*
 * Creates the view binding for a NyedRechargeActivity by constructing
 * NyedRechargeActivity_ViewBinding with the given Finder and source.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRechargeActivity_ViewBinder implements ViewBinder<NyedRechargeActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedRechargeActivity target, Object source) {
    return new NyedRechargeActivity_ViewBinding<>(target, finder, source);
  }
}
