/*
 * Creates, for an AddFriendHolder and its source view, the binding object that fills the holder's
 * view fields and can later undo that.
 */
package com.raltalix.qsapp.features.friend.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFriendAdapter$AddFriendHolder_ViewBinder implements ViewBinder<AddFriendAdapter.AddFriendHolder> {
  @Override public Unbinder bind(Finder finder, AddFriendAdapter.AddFriendHolder target, Object source) {
    return new AddFriendAdapter$AddFriendHolder_ViewBinding<>(target, finder, source);
  }
}
