/*
 * Binder factory ButterKnife calls for a SearchFragment, returning a SearchFragment_ViewBinding
 * whose unbind reverses the work.
 */
package com.raltalix.qsapp.features.search;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchFragment_ViewBinder implements ViewBinder<SearchFragment> {
  @Override public Unbinder bind(Finder finder, SearchFragment target, Object source) {
    return new SearchFragment_ViewBinding<>(target, finder, source);
  }
}
