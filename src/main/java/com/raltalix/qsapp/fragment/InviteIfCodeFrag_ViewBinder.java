/*
 * Creates an InviteIfCodeFrag_ViewBinding for the given fragment and source, returning it as the
 * Unbinder that later releases those views.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InviteIfCodeFrag_ViewBinder implements ViewBinder<InviteIfCodeFrag> {
  @Override public Unbinder bind(Finder finder, InviteIfCodeFrag target, Object source) {
    return new InviteIfCodeFrag_ViewBinding<>(target, finder, source);
  }
}
