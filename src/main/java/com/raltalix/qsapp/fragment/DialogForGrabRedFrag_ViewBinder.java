/*
 * Entry that ButterKnife calls to bind DialogForGrabRedFrag, handing back a
 * DialogForGrabRedFrag_ViewBinding as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 抢粉丝红包的弹出提示
 */

public final class DialogForGrabRedFrag_ViewBinder implements ViewBinder<DialogForGrabRedFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForGrabRedFrag target, Object source) {
    return new DialogForGrabRedFrag_ViewBinding<>(target, finder, source);
  }
}
