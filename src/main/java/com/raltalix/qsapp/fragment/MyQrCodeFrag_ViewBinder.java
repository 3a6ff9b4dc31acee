/*
 * Creates the MyQrCodeFrag_ViewBinding that attaches a MyQrCodeFrag's views and click handlers to
 * the given source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyQrCodeFrag_ViewBinder implements ViewBinder<MyQrCodeFrag> {
  @Override
  public Unbinder bind(Finder finder, MyQrCodeFrag target, Object source) {
    return new MyQrCodeFrag_ViewBinding<>(target, finder, source);
  }
}
