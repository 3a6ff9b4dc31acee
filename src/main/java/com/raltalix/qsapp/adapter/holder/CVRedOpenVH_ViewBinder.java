/*
 * Creates the CVRedOpenVH_ViewBinding whose constructor finds CVRedOpenVH's views and wires its
 * click, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVRedOpenVH_ViewBinder implements ViewBinder<CVRedOpenVH> {
  @Override public Unbinder bind(Finder finder, CVRedOpenVH target, Object source) {
    return new CVRedOpenVH_ViewBinding<>(target, finder, source);
  }
}
