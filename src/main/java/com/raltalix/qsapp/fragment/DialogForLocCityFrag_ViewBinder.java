/*
 * ButterKnife's entry for DialogForLocCityFrag; it builds the binding that wires the three
 * clickable views.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 开启定位
 */

public final class DialogForLocCityFrag_ViewBinder implements ViewBinder<DialogForLocCityFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForLocCityFrag target, Object source) {
    return new DialogForLocCityFrag_ViewBinding<>(target, finder, source);
  }
}
