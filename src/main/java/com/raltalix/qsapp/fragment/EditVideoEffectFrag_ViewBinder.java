/*
 * Creates the EditVideoEffectFrag_ViewBinding for the given fragment and source, and returns it as
 * the Unbinder for teardown.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditVideoEffectFrag_ViewBinder implements ViewBinder<EditVideoEffectFrag> {
  @Override
  public Unbinder bind(Finder finder, EditVideoEffectFrag target, Object source) {
    return new EditVideoEffectFrag_ViewBinding<>(target, finder, source);
  }
}
