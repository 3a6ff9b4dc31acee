/*
 * Lets ButterKnife bind the guide fragment: bind builds and returns the binding that wires the
 * done button.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcGuideFrag_ViewBinder implements ViewBinder<FcGuideFrag> {
  @Override
  public Unbinder bind(Finder finder, FcGuideFrag target, Object source) {
    return new FcGuideFrag_ViewBinding<>(target, finder, source);
  }
}
