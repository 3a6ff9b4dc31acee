/*
 * Butter Knife binder whose bind method returns an EditMyVideoFrag_ViewBinding built from the
 * target fragment, finder and source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditMyVideoFrag_ViewBinder implements ViewBinder<EditMyVideoFrag> {
  @Override public Unbinder bind(Finder finder, EditMyVideoFrag target, Object source) {
    return new EditMyVideoFrag_ViewBinding<>(target, finder, source);
  }
}
