/*
 * Creates a DialogOpenVideoRedFrag_ViewBinding, which binds the video dialog's views and click
 * handlers to the given target.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogOpenVideoRedFrag_ViewBinder implements ViewBinder<DialogOpenVideoRedFrag> {
  @Override public Unbinder bind(Finder finder, DialogOpenVideoRedFrag target, Object source) {
    return new DialogOpenVideoRedFrag_ViewBinding<>(target, finder, source);
  }
}
