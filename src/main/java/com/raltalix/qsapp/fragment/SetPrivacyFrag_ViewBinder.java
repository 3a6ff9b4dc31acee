/*
 * Gives Butter Knife a SetPrivacyFrag_ViewBinding for the target and source, which binds its
 * switches, version text and click handlers.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetPrivacyFrag_ViewBinder implements ViewBinder<SetPrivacyFrag> {
  @Override
  public Unbinder bind(Finder finder, SetPrivacyFrag target, Object source) {
    return new SetPrivacyFrag_ViewBinding<>(target, finder, source);
  }
}
