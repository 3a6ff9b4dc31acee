/*
 * Creates the binding that fills a StarListAdapter.StarListViewHolder's title and nested list
 * fields, and returns it for later release.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StarListAdapter$StarListViewHolder_ViewBinder implements ViewBinder<StarListAdapter.StarListViewHolder> {
  @Override
  public Unbinder bind(Finder finder, StarListAdapter.StarListViewHolder target, Object source) {
    return new StarListAdapter$StarListViewHolder_ViewBinding<>(target, finder, source);
  }
}
