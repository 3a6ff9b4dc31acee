/*
 * Creates the ButterKnife binding for FcWonderfulTopicFrag; the returned Unbinder clears the bound
 * fields on unbind.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcWonderfulTopicFrag_ViewBinder implements ViewBinder<FcWonderfulTopicFrag> {
  @Override public Unbinder bind(Finder finder, FcWonderfulTopicFrag target, Object source) {
    return new FcWonderfulTopicFrag_ViewBinding<>(target, finder, source);
  }
}
