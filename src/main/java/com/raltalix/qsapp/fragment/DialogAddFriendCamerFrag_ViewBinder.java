/*
 * Supplies ButterKnife with a DialogAddFriendCamerFrag_ViewBinding for a target; the returned
 * binding is the Unbinder that later clears it.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogAddFriendCamerFrag_ViewBinder implements ViewBinder<DialogAddFriendCamerFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogAddFriendCamerFrag target, Object source) {
    return new DialogAddFriendCamerFrag_ViewBinding<>(target, finder, source);
  }
}
