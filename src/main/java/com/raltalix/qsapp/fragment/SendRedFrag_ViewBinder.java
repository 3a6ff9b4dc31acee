/*
 * Gives Butter Knife a SendRedFrag_ViewBinding for the target and source, which looks up its views
 * and click handlers.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendRedFrag_ViewBinder implements ViewBinder<SendRedFrag> {
  @Override
  public Unbinder bind(Finder finder, SendRedFrag target, Object source) {
    return new SendRedFrag_ViewBinding<>(target, finder, source);
  }
}
