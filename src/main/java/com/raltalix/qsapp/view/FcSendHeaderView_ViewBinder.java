/*
 * Creates the FcSendHeaderView binding when ButterKnife binds that view, and returns it as the
 * Unbinder that later releases it.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcSendHeaderView_ViewBinder implements ViewBinder<FcSendHeaderView> {
  @Override
  public Unbinder bind(Finder finder, FcSendHeaderView target, Object source) {
    return new FcSendHeaderView_ViewBinding<>(target, finder, source);
  }
}
