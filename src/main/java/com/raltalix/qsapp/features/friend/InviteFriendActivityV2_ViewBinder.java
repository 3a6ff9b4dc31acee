/*
 * Butter Knife entry point for this activity: it wraps each bind request in a new
 * `InviteFriendActivityV2_ViewBinding` for the given target and source.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InviteFriendActivityV2_ViewBinder implements ViewBinder<InviteFriendActivityV2> {
  @Override public Unbinder bind(Finder finder, InviteFriendActivityV2 target, Object source) {
    return new InviteFriendActivityV2_ViewBinding<>(target, finder, source);
  }
}
