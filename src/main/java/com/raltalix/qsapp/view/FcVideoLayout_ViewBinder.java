/*
 * Connects Butter Knife's binder lookup to FcVideoLayout: bind returns a new
 * FcVideoLayout_ViewBinding built for the given target and source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcVideoLayout_ViewBinder implements ViewBinder<com.raltalix.qsapp.view.FcVideoLayout> {
  @Override
  public Unbinder bind(Finder finder, com.raltalix.qsapp.view.FcVideoLayout target, Object source) {
    return new FcVideoLayout_ViewBinding<>(target, finder, source);
  }
}
