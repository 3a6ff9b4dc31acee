/*
 * Hands ButterKnife a new Dialog4gOpenFrag_ViewBinding for the target and source; all lookups and
 * listener setup happen in that binding's constructor.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the Dialog4gOpenFrag binding, which unbind later reverses.
 */
public final class Dialog4gOpenFrag_ViewBinder implements ViewBinder<Dialog4gOpenFrag> {
  @Override
  public Unbinder bind(Finder finder, Dialog4gOpenFrag target, Object source) {
    return new Dialog4gOpenFrag_ViewBinding<>(target, finder, source);
  }
}
