/*
 * Factory for WarnPwdWrongFrag's bindings: each bind call makes a new WarnPwdWrongFrag_ViewBinding
 * over the given source, and that binding's constructor does the lookups.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates the WarnPwdWrongFrag binding, which unbind later reverses.
 */
public final class WarnPwdWrongFrag_ViewBinder implements ViewBinder<WarnPwdWrongFrag> {
  @Override
  public Unbinder bind(Finder finder, WarnPwdWrongFrag target, Object source) {
    return new WarnPwdWrongFrag_ViewBinding<>(target, finder, source);
  }
}
