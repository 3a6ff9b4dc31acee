/*
 * Binds a ScanQrCodeFrag to its source views by building a ScanQrCodeFrag_ViewBinding, whose
 * Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScanQrCodeFrag_ViewBinder implements ViewBinder<ScanQrCodeFrag> {
  @Override public Unbinder bind(Finder finder, ScanQrCodeFrag target, Object source) {
    return new ScanQrCodeFrag_ViewBinding<>(target, finder, source);
  }
}
