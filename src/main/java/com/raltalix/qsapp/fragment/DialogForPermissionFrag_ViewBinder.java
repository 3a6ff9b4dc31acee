/*
 * Factory that builds the binding object for a DialogForPermissionFrag, passing the target, finder
 * and source straight through.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForPermissionFrag_ViewBinder implements ViewBinder<DialogForPermissionFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForPermissionFrag target, Object source) {
    return new DialogForPermissionFrag_ViewBinding(target, finder, source);
  }
}
