/*
 * Butter Knife binder that, when asked to bind a CVTaskVH, returns a new CVTaskVH_ViewBinding
 * built from the target, finder and source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVTaskVH_ViewBinder implements ViewBinder<CVTaskVH> {
  @Override
  public Unbinder bind(Finder finder, CVTaskVH target, Object source) {
    return new CVTaskVH_ViewBinding<>(target, finder, source);
  }
}
