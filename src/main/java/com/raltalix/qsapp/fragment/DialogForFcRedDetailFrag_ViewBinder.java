/*
 * Gives ButterKnife the binder for DialogForFcRedDetailFrag: bind wraps the target, finder and
 * source in a new ViewBinding, which also serves as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForFcRedDetailFrag_ViewBinder implements ViewBinder<DialogForFcRedDetailFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForFcRedDetailFrag target, Object source) {
    return new DialogForFcRedDetailFrag_ViewBinding<>(target, finder, source);
  }
}
