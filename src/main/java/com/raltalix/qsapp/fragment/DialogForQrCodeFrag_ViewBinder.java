/*
 * Factory that builds the binding object for a DialogForQrCodeFrag, passing the target, finder and
 * source straight through.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForQrCodeFrag_ViewBinder implements ViewBinder<DialogForQrCodeFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForQrCodeFrag target, Object source) {
    return new DialogForQrCodeFrag_ViewBinding(target, finder, source);
  }
}
