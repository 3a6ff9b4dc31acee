/*
 * Lets ButterKnife bind a NyedRuleActivity by creating its binding, which attaches the back
 * listener and is returned as the Unbinder.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRuleActivity_ViewBinder implements ViewBinder<NyedRuleActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedRuleActivity target, Object source) {
    return new NyedRuleActivity_ViewBinding<>(target, finder, source);
  }
}
