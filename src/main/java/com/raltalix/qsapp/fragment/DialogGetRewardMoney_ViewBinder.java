/*
 * Passes ButterKnife's bind call for DialogGetRewardMoney to a new
 * DialogGetRewardMoney_ViewBinding, which wires the views in its constructor and serves as the
 * Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class DialogGetRewardMoney_ViewBinder implements ViewBinder<DialogGetRewardMoney> {
  @Override
  public Unbinder bind(Finder finder, DialogGetRewardMoney target, Object source) {
    return new DialogGetRewardMoney_ViewBinding<>(target, finder, source);
  }
}
