/*
 * Hands ButterKnife a binding for FcIfCoinViewHolder that wires up both of its views and their
 * click listeners.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcIfCoinViewHolder_ViewBinder implements ViewBinder<FcIfCoinViewHolder> {
  @Override public Unbinder bind(Finder finder, FcIfCoinViewHolder target, Object source) {
    return new FcIfCoinViewHolder_ViewBinding<>(target, finder, source);
  }
}
