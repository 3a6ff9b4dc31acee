/*
 * Creates the binding for a BaseFragment by handing target, finder and source to
 * BaseFragment_ViewBinding, returned as the Unbinder.
 */
package com.raltalix.qsapp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseFragment_ViewBinder implements ViewBinder<BaseFragment> {
  @Override public Unbinder bind(Finder finder, BaseFragment target, Object source) {
    return new BaseFragment_ViewBinding<>(target, finder, source);
  }
}
