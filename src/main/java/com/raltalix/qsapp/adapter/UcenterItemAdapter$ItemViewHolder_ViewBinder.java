/*
 * Supplies ButterKnife with a factory for UcenterItemAdapter.ItemViewHolder, returning a binding
 * that assigns the holder's seven views from the source.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UcenterItemAdapter$ItemViewHolder_ViewBinder implements ViewBinder<UcenterItemAdapter.ItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, UcenterItemAdapter.ItemViewHolder target, Object source) {
    return new UcenterItemAdapter$ItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
