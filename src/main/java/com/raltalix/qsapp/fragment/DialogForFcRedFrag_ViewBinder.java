/*
 * Hands ButterKnife a DialogForFcRedFrag_ViewBinding, which does the actual view lookup and click
 * wiring for a DialogForFcRedFrag.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForFcRedFrag_ViewBinder implements ViewBinder<DialogForFcRedFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForFcRedFrag target, Object source) {
    return new DialogForFcRedFrag_ViewBinding<>(target, finder, source);
  }
}
