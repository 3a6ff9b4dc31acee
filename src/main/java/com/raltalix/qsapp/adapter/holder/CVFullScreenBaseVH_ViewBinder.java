/*
 * Creates the view binding for a full-screen video holder; the returned Unbinder later undoes it.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVFullScreenBaseVH_ViewBinder implements ViewBinder<CVFullScreenBaseVH> {
  @Override public Unbinder bind(Finder finder, CVFullScreenBaseVH target, Object source) {
    return new CVFullScreenBaseVH_ViewBinding<>(target, finder, source);
  }
}
