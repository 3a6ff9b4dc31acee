/*
 * Lets ButterKnife bind a DialogVideoRedInfoFrag by building a DialogVideoRedInfoFrag_ViewBinding
 * from the target, finder and source view.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogVideoRedInfoFrag_ViewBinder implements ViewBinder<DialogVideoRedInfoFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogVideoRedInfoFrag target, Object source) {
    return new DialogVideoRedInfoFrag_ViewBinding<>(target, finder, source);
  }
}
