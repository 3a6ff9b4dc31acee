/*
 * Butter Knife entry point that creates the DialogWarnUploadContactFrag_ViewBinding for a
 * fragment; the returned binding is the Unbinder that later releases it.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogWarnUploadContactFrag_ViewBinder implements ViewBinder<DialogWarnUploadContactFrag> {
  @Override public Unbinder bind(Finder finder, DialogWarnUploadContactFrag target, Object source) {
    return new DialogWarnUploadContactFrag_ViewBinding<>(target, finder, source);
  }
}
