/*
 * ButterKnife's factory for binding FindMianActivity; bind hands the work to a new
 * FindMianActivity_ViewBinding.
 */
package com.raltalix.qsapp.features.find;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindMianActivity_ViewBinder implements ViewBinder<FindMianActivity> {
  @Override
  public Unbinder bind(Finder finder, FindMianActivity target, Object source) {
    return new FindMianActivity_ViewBinding<>(target, finder, source);
  }
}
