/*
 * Butter Knife entry point for the tag row: bind creates a TagViewHolder_ViewBinding, which fills
 * the holder's views and wires its row click, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchWantActivity$TagsAdapter$TagViewHolder_ViewBinder implements ViewBinder<SearchWantActivity.TagsAdapter.TagViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SearchWantActivity.TagsAdapter.TagViewHolder target,
      Object source) {
    return new SearchWantActivity$TagsAdapter$TagViewHolder_ViewBinding<>(target, finder, source);
  }
}
