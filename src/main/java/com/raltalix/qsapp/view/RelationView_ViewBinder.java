/*
 * Binds a RelationView for ButterKnife by building its ViewBinding, which is returned as the
 * Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RelationView_ViewBinder implements ViewBinder<RelationView> {
  @Override public Unbinder bind(Finder finder, RelationView target, Object source) {
    return new RelationView_ViewBinding<>(target, finder, source);
  }
}
