/*
 * Creates the view binding for a RedVideoActivity, the entry point ButterKnife calls to bind its
 * views and click handlers.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedVideoActivity_ViewBinder implements ViewBinder<RedVideoActivity> {
  @Override
  public Unbinder bind(Finder finder, RedVideoActivity target, Object source) {
    return new RedVideoActivity_ViewBinding<>(target, finder, source);
  }
}
