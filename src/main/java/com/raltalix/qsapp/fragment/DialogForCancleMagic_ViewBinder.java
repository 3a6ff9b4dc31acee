/*
 * Creates the binding that routes clicks on a DialogForCancleMagic's exit and close buttons into
 * its onClick; unbind detaches them.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForCancleMagic_ViewBinder implements ViewBinder<DialogForCancleMagic> {
  @Override
  public Unbinder bind(Finder finder, DialogForCancleMagic target, Object source) {
    return new DialogForCancleMagic_ViewBinding<>(target, finder, source);
  }
}
