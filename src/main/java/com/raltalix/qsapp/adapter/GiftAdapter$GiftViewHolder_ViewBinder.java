/*
 * Butter Knife entry point for the gift view holder: bind creates a ViewBinding that fills its
 * fields and is returned as the Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftAdapter$GiftViewHolder_ViewBinder implements ViewBinder<GiftAdapter.GiftViewHolder> {
  @Override public Unbinder bind(Finder finder, GiftAdapter.GiftViewHolder target, Object source) {
    return new GiftAdapter$GiftViewHolder_ViewBinding<>(target, finder, source);
  }
}
