/*
 * Creates the CVRedVH_ViewBinding whose constructor finds CVRedVH's views and wires its clicks,
 * and returns it as the Unbinder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVRedVH_ViewBinder implements ViewBinder<CVRedVH> {
  @Override public Unbinder bind(Finder finder, CVRedVH target, Object source) {
    return new CVRedVH_ViewBinding<>(target, finder, source);
  }
}
