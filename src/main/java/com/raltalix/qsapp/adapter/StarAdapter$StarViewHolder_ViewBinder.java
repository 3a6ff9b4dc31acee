/*
 * Creates the binding that fills a StarAdapter.StarViewHolder's avatar and name fields, and
 * returns it so the bindings can later be released.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StarAdapter$StarViewHolder_ViewBinder implements ViewBinder<StarAdapter.StarViewHolder> {
  @Override
  public Unbinder bind(Finder finder, StarAdapter.StarViewHolder target, Object source) {
    return new StarAdapter$StarViewHolder_ViewBinding<>(target, finder, source);
  }
}
