/*
 * Factory that ButterKnife calls for SearchGlobalFragment: bind builds the binding, which finds
 * the views and attaches click listeners, and returns it as the Unbinder.
 */
package com.raltalix.qsapp.features.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchGlobalFragment_ViewBinder implements ViewBinder<SearchGlobalFragment> {
  @Override public Unbinder bind(Finder finder, SearchGlobalFragment target, Object source) {
    return new SearchGlobalFragment_ViewBinding<>(target, finder, source);
  }
}
