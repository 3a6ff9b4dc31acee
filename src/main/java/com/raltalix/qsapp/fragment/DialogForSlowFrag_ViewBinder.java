/*
 * Factory that builds the binding object for a DialogForSlowFrag, passing the target, finder and
 * source straight through.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForSlowFrag_ViewBinder implements ViewBinder<DialogForSlowFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForSlowFrag target, Object source) {
    return new DialogForSlowFrag_ViewBinding(target, finder, source);
  }
}
