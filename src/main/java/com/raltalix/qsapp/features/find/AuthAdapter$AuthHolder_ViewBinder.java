/*
 * Supplies ButterKnife's factory for AuthHolder bindings: bind wraps the target, finder and source
 * in a new AuthHolder_ViewBinding, which does the lookups.
 */
package com.raltalix.qsapp.features.find;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AuthAdapter$AuthHolder_ViewBinder implements ViewBinder<AuthAdapter.AuthHolder> {
  @Override
  public Unbinder bind(Finder finder, AuthAdapter.AuthHolder target, Object source) {
    return new AuthAdapter$AuthHolder_ViewBinding<>(target, finder, source);
  }
}
