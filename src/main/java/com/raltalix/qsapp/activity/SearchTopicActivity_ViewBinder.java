/*
 * Supplies SearchTopicActivity's bindings by building a SearchTopicActivity_ViewBinding over the
 * given finder and source and returning it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchTopicActivity_ViewBinder implements ViewBinder<SearchTopicActivity> {
  @Override public Unbinder bind(Finder finder, SearchTopicActivity target, Object source) {
    return new SearchTopicActivity_ViewBinding<>(target, finder, source);
  }
}
