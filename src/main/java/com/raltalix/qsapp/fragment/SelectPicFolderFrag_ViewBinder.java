/*
 * Binds a SelectPicFolderFrag to its source views by building a SelectPicFolderFrag_ViewBinding,
 * whose Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectPicFolderFrag_ViewBinder implements ViewBinder<SelectPicFolderFrag> {
  @Override public Unbinder bind(Finder finder, SelectPicFolderFrag target, Object source) {
    return new SelectPicFolderFrag_ViewBinding<>(target, finder, source);
  }
}
