/*
 * Creates the view binding for a long video holder; the returned Unbinder later undoes it.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVLongVideoVH_ViewBinder implements ViewBinder<CVLongVideoVH> {
  @Override public Unbinder bind(Finder finder, CVLongVideoVH target, Object source) {
    return new CVLongVideoVH_ViewBinding<>(target, finder, source);
  }
}
