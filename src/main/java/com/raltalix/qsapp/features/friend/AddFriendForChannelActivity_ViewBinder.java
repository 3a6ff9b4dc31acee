/*
 * A factory for AddFriendForChannelActivity: each bind call creates a new
 * AddFriendForChannelActivity_ViewBinding for the given target and source, and returns it as that
 * binding's Unbinder.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddFriendForChannelActivity_ViewBinder implements ViewBinder<AddFriendForChannelActivity> {
  @Override
  public Unbinder bind(Finder finder, AddFriendForChannelActivity target, Object source) {
    return new AddFriendForChannelActivity_ViewBinding<>(target, finder, source);
  }
}
