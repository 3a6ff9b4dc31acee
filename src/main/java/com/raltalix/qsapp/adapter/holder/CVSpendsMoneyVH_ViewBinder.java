/*
 * Creates a CVSpendsMoneyVH_ViewBinding from the finder, holder and source and returns it as the
 * Unbinder for that holder.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVSpendsMoneyVH_ViewBinder implements ViewBinder<CVSpendsMoneyVH> {
  @Override public Unbinder bind(Finder finder, CVSpendsMoneyVH target, Object source) {
    return new CVSpendsMoneyVH_ViewBinding<>(target, finder, source);
  }
}
