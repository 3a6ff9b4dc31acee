/*
 * Lets Butter Knife bind a BindAliFrag by passing the finder, target and source straight to
 * BindAliFrag_ViewBinding's constructor.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the BindAliFrag binding, which unbind later reverses.
 */
public final class BindAliFrag_ViewBinder implements ViewBinder<BindAliFrag> {
  @Override
  public Unbinder bind(Finder finder, BindAliFrag target, Object source) {
    return new BindAliFrag_ViewBinding<>(target, finder, source);
  }
}
