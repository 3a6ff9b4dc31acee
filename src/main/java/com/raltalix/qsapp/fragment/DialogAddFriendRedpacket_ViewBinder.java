/*
 * Supplies ButterKnife with a DialogAddFriendRedpacket_ViewBinding for a target; the binding
 * returned is the Unbinder used to release it.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogAddFriendRedpacket_ViewBinder implements ViewBinder<DialogAddFriendRedpacket> {
  @Override
  public Unbinder bind(Finder finder, DialogAddFriendRedpacket target, Object source) {
    return new DialogAddFriendRedpacket_ViewBinding<>(target, finder, source);
  }
}
