/*
 * Creates the ButterKnife binding that wires FindPwdWarnFrag's three click targets to its onClick
 * method.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPwdWarnFrag_ViewBinder implements ViewBinder<FindPwdWarnFrag> {
  @Override public Unbinder bind(Finder finder, FindPwdWarnFrag target, Object source) {
    return new FindPwdWarnFrag_ViewBinding<>(target, finder, source);
  }
}
