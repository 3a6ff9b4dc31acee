/*
 * Supplies ButterKnife's bind step for SearchDetailFrag by creating a SearchDetailFrag_ViewBinding
 * and returning it as the Unbinder.
 */
package com.raltalix.qsapp.features.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchDetailFrag_ViewBinder implements ViewBinder<SearchDetailFrag> {
  @Override
  public Unbinder bind(Finder finder, SearchDetailFrag target, Object source) {
    return new SearchDetailFrag_ViewBinding<>(target, finder, source);
  }
}
