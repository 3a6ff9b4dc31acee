/*
 * Builds a MoreNewFriendsFrag_ViewBinding for a target, letting ButterKnife look up the binder for
 * this fragment class.
 */
package com.raltalix.qsapp.features.friend.frag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoreNewFriendsFrag_ViewBinder implements ViewBinder<MoreNewFriendsFrag> {
    @Override
    public Unbinder bind(Finder finder, MoreNewFriendsFrag target, Object source) {
        return new MoreNewFriendsFrag_ViewBinding<>(target, finder, source);
    }
}
