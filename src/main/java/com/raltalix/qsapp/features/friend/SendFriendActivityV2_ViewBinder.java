/*
 * Gives ButterKnife the hook for SendFriendActivityV2: bind creates a
 * SendFriendActivityV2_ViewBinding, which looks up the views and later clears them.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendFriendActivityV2_ViewBinder implements ViewBinder<SendFriendActivityV2> {
  @Override public Unbinder bind(Finder finder, SendFriendActivityV2 target, Object source) {
    return new SendFriendActivityV2_ViewBinding<>(target, finder, source);
  }
}
