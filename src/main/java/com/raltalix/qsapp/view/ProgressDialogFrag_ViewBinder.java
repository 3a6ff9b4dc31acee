/*
 * Lets ButterKnife bind a ProgressDialogFrag by creating a ProgressDialogFrag_ViewBinding for the
 * given target and source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProgressDialogFrag_ViewBinder implements ViewBinder<ProgressDialogFrag> {
  @Override public Unbinder bind(final Finder finder, final ProgressDialogFrag target, Object source) {
    return new ProgressDialogFrag_ViewBinding<>(target, finder, source);
  }
}
