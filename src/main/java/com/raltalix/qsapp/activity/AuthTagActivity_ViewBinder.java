/*
 * Creates an AuthTagActivity_ViewBinding for the target, which does the view lookups and the click
 * wiring.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AuthTagActivity_ViewBinder implements ViewBinder<AuthTagActivity> {
  @Override public Unbinder bind(Finder finder, AuthTagActivity target, Object source) {
    return new AuthTagActivity_ViewBinding<>(target, finder, source);
  }
}
