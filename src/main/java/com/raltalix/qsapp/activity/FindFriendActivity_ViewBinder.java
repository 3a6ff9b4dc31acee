/*
 * Butter Knife entry point for FindFriendActivity; it only creates a
 * FindFriendActivity_ViewBinding, which does all view lookups and click wiring.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindFriendActivity_ViewBinder implements ViewBinder<FindFriendActivity> {
    @Override
    public Unbinder bind(Finder finder, FindFriendActivity target, Object source) {
        return new FindFriendActivity_ViewBinding<>(target, finder, source);
    }
}
