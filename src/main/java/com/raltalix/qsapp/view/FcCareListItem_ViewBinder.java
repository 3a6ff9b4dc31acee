/*
 * Connects FcCareListItem to ButterKnife binding by returning an FcCareListItem_ViewBinding that
 * fills its views from the given source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcCareListItem_ViewBinder implements ViewBinder<FcCareListItem> {
  @Override
  public Unbinder bind(Finder finder, FcCareListItem target, Object source) {
    return new FcCareListItem_ViewBinding<>(target, finder, source);
  }
}
