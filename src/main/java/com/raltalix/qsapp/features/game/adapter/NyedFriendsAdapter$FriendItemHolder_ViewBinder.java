/*
 * Creates the view binding for a FriendItemHolder when ButterKnife binds one, and returns it as
 * the Unbinder that clears those fields.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedFriendsAdapter$FriendItemHolder_ViewBinder implements ViewBinder<NyedFriendsAdapter.FriendItemHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedFriendsAdapter.FriendItemHolder target, Object source) {
    return new NyedFriendsAdapter$FriendItemHolder_ViewBinding<>(target, finder, source);
  }
}
