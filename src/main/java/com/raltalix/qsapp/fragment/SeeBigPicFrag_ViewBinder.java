/*
 * Binds a SeeBigPicFrag to its source views by building a SeeBigPicFrag_ViewBinding, whose
 * Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SeeBigPicFrag_ViewBinder implements ViewBinder<SeeBigPicFrag> {
  @Override public Unbinder bind(Finder finder, SeeBigPicFrag target, Object source) {
    return new SeeBigPicFrag_ViewBinding<>(target, finder, source);
  }
}
