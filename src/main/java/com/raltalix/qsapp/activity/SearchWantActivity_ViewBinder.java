/*
 * Butter Knife entry point for the activity; bind returns a new SearchWantActivity_ViewBinding,
 * which is the Unbinder that later releases the views.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchWantActivity_ViewBinder implements ViewBinder<SearchWantActivity> {
  @Override
  public Unbinder bind(Finder finder, SearchWantActivity target, Object source) {
    return new SearchWantActivity_ViewBinding<>(target, finder, source);
  }
}
