/*
 * Creates the RedInfoFrag_ViewBinding that attaches a RedInfoFrag's list and close button to the
 * given source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedInfoFrag_ViewBinder implements ViewBinder<RedInfoFrag> {
  @Override
  public Unbinder bind(Finder finder, RedInfoFrag target, Object source) {
    return new RedInfoFrag_ViewBinding<>(target, finder, source);
  }
}
