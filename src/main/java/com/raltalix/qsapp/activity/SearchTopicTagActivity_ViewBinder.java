/*
 * Supplies SearchTopicTagActivity's bindings by building a SearchTopicTagActivity_ViewBinding over
 * the given finder and source and returning it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchTopicTagActivity_ViewBinder implements ViewBinder<SearchTopicTagActivity> {
  @Override public Unbinder bind(Finder finder, SearchTopicTagActivity target, Object source) {
    return new SearchTopicTagActivity_ViewBinding<>(target, finder, source);
  }
}
