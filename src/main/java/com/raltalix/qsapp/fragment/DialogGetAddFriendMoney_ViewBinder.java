/*
 * Passes ButterKnife's bind call for DialogGetAddFriendMoney to a new
 * DialogGetAddFriendMoney_ViewBinding, which does all lookups and listener wiring in its
 * constructor and returns itself as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class DialogGetAddFriendMoney_ViewBinder implements ViewBinder<DialogGetAddFriendMoney> {
  @Override
  public Unbinder bind(Finder finder, DialogGetAddFriendMoney target, Object source) {
    return new DialogGetAddFriendMoney_ViewBinding<>(target, finder, source);
  }
}
