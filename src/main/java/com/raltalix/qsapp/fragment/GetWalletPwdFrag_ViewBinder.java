/*
 * Creates GetWalletPwdFrag's ButterKnife binding, which fills its six view fields and wires its
 * two close buttons.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GetWalletPwdFrag_ViewBinder implements ViewBinder<GetWalletPwdFrag> {
  @Override public Unbinder bind(Finder finder, GetWalletPwdFrag target, Object source) {
    return new GetWalletPwdFrag_ViewBinding<>(target, finder, source);
  }
}
