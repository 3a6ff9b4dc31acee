/*
 * Hands ButterKnife a new DialogPayRewardFrag_ViewBinding; that constructor finds the three
 * buttons, fills btnUseChange and attaches the click listeners.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the DialogPayRewardFrag binding, which unbind later reverses.
 */
public final class DialogPayRewardFrag_ViewBinder implements ViewBinder<DialogPayRewardFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogPayRewardFrag target, Object source) {
    return new DialogPayRewardFrag_ViewBinding<>(target, finder, source);
  }
}
